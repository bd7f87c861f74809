/*
 * Plain holder of one reminder; Contract$AlarmHelper turns it into row values.
 */
package org.pritetix.provider;

/**
 * A program reminder: when the program starts, when to remind and with which title.
 */
public class Contract$Alarm {

	public String programId;
	public long programTime;
	public long alarmTime;
	public String alarmTitle;

	public Contract$Alarm() {
	}
}
