/*
 * Turns each program element of a day-schedule feed into a Contract$Program stamped with the
 * service code and rtl flag, and collects those that start inside the day window; other elements
 * are skipped. The caller reads the collected list with getPrograms after FeedDownloader has
 * finished.
 */
package org.pritetix.io.feed;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract$Program;
import org.xmlpull.v1.XmlPullParser;

/**
 * Day-schedule feed: {@code <programs><program id from to url title description/>...</programs>};
 * keeps the programs that start within [dayStart, dayEnd].
 */
public class ProgramHandler extends FeedHandler {

	private final String serviceCode;
	private final boolean rtl;
	private final DateFormat dateFormat;
	private final long dayStart;
	private final long dayEnd;
	private final List<Contract$Program> programs = new ArrayList<>();

	public ProgramHandler(Stoppable stoppable, String serviceCode, boolean rtl, DateFormat dateFormat, long dayStart,
			long dayEnd) {
		super(stoppable);
		this.serviceCode = serviceCode;
		this.rtl = rtl;
		this.dateFormat = dateFormat;
		this.dayStart = dayStart;
		this.dayEnd = dayEnd;
	}

	@Override
	void startTag(XmlPullParser x) throws Exception {
		if (!"program".equals(x.getName()))
			return;
		Contract$Program p = new Contract$Program();
		p.programId = x.getAttributeValue(null, "id");
		p.service = serviceCode;
		p.rtl = rtl;
		p.title = x.getAttributeValue(null, "title");
		p.description = x.getAttributeValue(null, "description");
		p.url = x.getAttributeValue(null, "url");
		// The local file name is derived from the url only when the element has one; otherwise
		// file stays null.
		p.file = p.url == null ? null : FileManager.fileNameFromUrl(p.url);
		p.timeFrom = time(dateFormat, x.getAttributeValue(null, "from"));
		p.timeTo = time(dateFormat, x.getAttributeValue(null, "to"));
		// Both ends are inclusive and only the start is tested: with dayStart 1000 and dayEnd
		// 2000, a program from 2000 to 2500 is kept and one from 2001 is dropped. A missing from
		// attribute gives 0, which is dropped unless dayStart is at most 0.
		if (dayStart <= p.timeFrom && p.timeFrom <= dayEnd)
			programs.add(p);
	}

	public List<Contract$Program> getPrograms() {
		return programs;
	}
}
