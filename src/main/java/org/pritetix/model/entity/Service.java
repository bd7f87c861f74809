package org.pritetix.model.entity;

/**
 * One language service of ServiceCatalog: the values of its constructor, in its order.
 */
public class Service {
	public final int id;
	public final String siteId, account, devAccount, propertyKey, brand, language, accounts, code,
			region, languageName, nativeName, title, locale, apiUrl;
	public final boolean rtl, flag1, flag2, flag3, flag4, flag5, flag6;
	public final String idString, appsPageUrl;
	public final boolean burmese;
	public final String datePattern;
	public final boolean wideLineSpacing;
	public final String customFont, boldFont, regularFont, configUrl;

	public Service(int id, String siteId, String account, String devAccount, String propertyKey,
			String brand, String language, String accounts, String code, String region,
			String languageName, String nativeName, String title, String locale, String apiUrl,
			boolean rtl, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5,
			boolean flag6, String idString, String appsPageUrl, boolean burmese, String datePattern,
			boolean wideLineSpacing, String customFont, String boldFont, String regularFont,
			String configUrl) {
		this.id = id;
		this.siteId = siteId;
		this.account = account;
		this.devAccount = devAccount;
		this.propertyKey = propertyKey;
		this.brand = brand;
		this.language = language;
		this.accounts = accounts;
		this.code = code;
		this.region = region;
		this.languageName = languageName;
		this.nativeName = nativeName;
		this.title = title;
		this.locale = locale;
		this.apiUrl = apiUrl;
		this.rtl = rtl;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.flag4 = flag4;
		this.flag5 = flag5;
		this.flag6 = flag6;
		this.idString = idString;
		this.appsPageUrl = appsPageUrl;
		this.burmese = burmese;
		this.datePattern = datePattern;
		this.wideLineSpacing = wideLineSpacing;
		this.customFont = customFont;
		this.boldFont = boldFont;
		this.regularFont = regularFont;
		this.configUrl = configUrl;
	}
}
