/*
 * Value holder for one catalogue entry: the constructor takes the full row of values but keeps
 * only code, apiUrl, rtl, customFont and configUrl, so the argument order must still match the
 * catalogue's.
 */
package org.pritetix.model.entity;

/**
 * One language service of ServiceCatalog. The constructor takes the catalogue's values in its
 * order; the ones the app reads are kept.
 */
public class Service {
	public final String code, apiUrl;
	public final boolean rtl;
	public final String customFont, configUrl;

	/**
	 * Arguments are positional, so swapping two String parameters compiles without complaint and
	 * stores the wrong value.
	 */
	public Service(int id, String siteId, String account, String devAccount, String propertyKey,
			String brand, String language, String accounts, String code, String region,
			String languageName, String nativeName, String title, String locale, String apiUrl,
			boolean rtl, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5,
			boolean flag6, String idString, String appsPageUrl, boolean burmese, String datePattern,
			boolean wideLineSpacing, String customFont, String boldFont, String regularFont,
			String configUrl) {
		this.code = code;
		this.apiUrl = apiUrl;
		this.rtl = rtl;
		this.customFont = customFont;
		this.configUrl = configUrl;
	}
}
