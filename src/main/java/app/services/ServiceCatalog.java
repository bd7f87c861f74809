/*
 * Builds a fixed, in-memory catalog of Service records and hands out copies of it. The static list
 * is filled by initServices the first time getServices finds it null, and later calls reuse it.
 * initServices appends 48 entries in a fixed order, and every returned list keeps that order. Each
 * caller gets a new ArrayList holding the same Service references, so adding to or removing from
 * the result leaves the catalog unchanged, while the Service objects themselves are shared.
 * getAllServices is a second entry point to the same copy.
 */
package app.services;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Service;

/**
 * Marked abstract so it cannot be instantiated directly; every member is static, so the class
 * keeps no per-object state.
 */
public abstract class ServiceCatalog {

	/**
	 * Cached catalog, null until getServices first calls initServices. The raw List holds Service
	 * objects in the order they are added below and is never returned directly, only copied.
	 */
	private static List services;

	// Returns a copy of the lazily built list of services.
	public static List getServices() {

		// A new list is built on every call, so each caller owns its result; with 48 entries, each
		// call copies 48 references but never the Service objects they point to.
		List ret = new ArrayList();

		// The null check is the only guard: initialization runs when the field is found null, and
		// once the field is filled, later calls skip straight to the copy.
		if (services == null) {
			// initServices assigns the field before adding any entry. If a Service constructor
			// throws partway through, the field is already non-null, so later calls do not retry
			// and return only the entries added before the failure.
			initServices();
		}
		
		// addAll keeps the catalog order, so index 0 of the result is always the first entry added
		// in initServices.
		ret.addAll(services);
		
		// The caller may modify the returned ArrayList freely; after a complete initServices it
		// always holds 48 entries.
		return ret;
	}


	/**
	 * Delegates to getServices with no filtering, so both methods return equal lists in the same
	 * order, each call producing a distinct copy.
	 */
	public static List getAllServices() {
		return getServices();
	}

	/**
	 * Each Service is built from 31 positional arguments: an int, fourteen strings, seven flags, a
	 * string repeating the int, a link string, a flag, a pattern string that is usually empty, a
	 * flag, three more strings and a final link. Because every argument is positional, moving or
	 * dropping one shifts later values into the wrong parameters with no compile error wherever
	 * the types still line up. Entries are not checked for duplicates, so adding the same values
	 * twice adds a second entry.
	 */
	private static void initServices() {
		// The field is set first, so it is already non-null while entries are still being added.
		services = new ArrayList();

		// This entry shows the most frequent shape. The int and the string after the seven flags
		// carry the same number (415 and "415"), a pairing every entry keeps. The flags are false
		// followed by six true. They are followed by a false flag, an empty pattern string and
		// another false flag. Many entries below follow this shape exactly.
		services.add(new Service(
				415,
				"461",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.centralnews",
				"voa english",
				"english",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"EN",
				"VOA English",
				"English",
				"English",
				"VOA English",
				"en",
				"https://www.voanews.com/mobapp2/",
				false,
				true,
				true,
				true,
				true,
				true,
				true,
				"415",
				"https://www.voanews.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"
		));

		// Learning English has the same shape as the first entry except its fourth flag, giving
		// false, true, true, false, true, true, true, which the Russian entry repeats.
		services.add(new Service(
				428,
				"473",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.learningenglish",
				"voa learning english",
				"english",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"LEN",
				"Learning English",
				"English",
				"English",
				"VOA Learning English",
				"en",
				"https://learningenglish.voanews.com/mobapp2/",
				false, true, true, false, true, true, true,
				"428",
				"https://learningenglish.voanews.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Bambara entry the sixth string reads french, which the French entry also uses, so
		// that string does not pick out one entry. The int 449 and the second string "541" are
		// unique across the list.
		services.add(new Service(
				449,
				"541",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.bambara",
				"voa bambara",
				"french",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"BM",
				"Mali",
				"Bambara",
				"Bambara",
				"VOA Bambara",
				"bm",
				"https://www.voabambara.com/mobapp2/",
				false, true, true, true, true, true, true, "449",
				"https://www.voabambara.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Central Africa entry the tenth and eleventh strings both hold one combined value
		// with a slash, rather than a single language name.
		services.add(new Service(
				411,
				"457",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.centralafrica",
				"voa central africa",
				"kinyarwanda",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"RW",
				"Central Africa",
				"Kinyarwanda / Kirundi",
				"Kinyarwanda / Kirundi",
				"VOA Central Africa",
				"rw",
				"https://www.radiyoyacuvoa.com/mobapp2/",
				false, true, true, true, true, true, true, "411",
				"https://www.radiyoyacuvoa.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Africa entry uses the lowercase code en, like the first entry, so that code alone
		// does not identify an entry; its eighth string, ENA, does differ.
		services.add(new Service(
				463,
				"498",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.africa",
				"voa africa",
				"english",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ENA",
				"Africa",
				"English",
				"English",
				"VOA Africa",
				"en",
				"https://www.voaafrica.com/mobapp2/",
				false, true, true, true, true, true, true, "463",
				"https://www.voaafrica.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// For French, the eighth string FR and the lowercase code fr differ only in case. The
		// Africa entry, with ENA beside en, shows that this match is not a rule.
		services.add(new Service(
				416,
				"462",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.french",
				"voa french",
				"french",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"FR",
				"Congo",
				"French",
				"Français",
				"VOA Afrique",
				"fr",
				"https://www.voaafrique.com/mobapp2/",
				false, true, true, true, true, true, true, "416",
				"https://www.voaafrique.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Here the final argument sits on its own line after a trailing comma, while many entries
		// start it with a leading comma. Both layouts pass the same 31 arguments.
		services.add(new Service(
				419,
				"465",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.hausa",
				"voa hausa",
				"hausa",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"HA",
				"Nigeria",
				"Hausa",
				"Hausa",
				"VOA Hausa",
				"ha",
				"https://www.voahausa.com/mobapp2/",
				false, true, true, true, true, true, true, "419",
				"https://www.voahausa.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Afaan Oromoo entry shares its fifth string and its ninth string with the Amharic and
		// Tigrigna entries below, so matching on either string finds three entries.
		services.add(new Service(
				400,
				"446",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.oromoo",
				"voa horn of africa",
				"afaan oromoo",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"OM",
				"Horn of Africa",
				"Afaan Oromoo",
				"Afaan Oromoo",
				"VOA Horn of Africa",
				"om",
				"https://www.voaafaanoromoo.com/mobapp2/",
				false, true, true, true, true, true, true, "400",
				"https://www.voaafaanoromoo.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Amharic entry the three strings before the final link hold one repeated value,
		// unlike the entries that pass three different values there.
		services.add(new Service(
				404,
				"450",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.amharic",
				"voa horn of africa",
				"amharic",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"AM",
				"Horn of Africa",
				"Amharic",
				"አማርኛ",
				"VOA Horn of Africa",
				"am",
				"https://amharic.voanews.com/mobapp2/",
				false, true, true, true, true, true, true, "404",
				"https://amharic.voanews.com/mob-apps.html",
				false,
				"", 
				false,
				"Nyala",
				"Nyala",
				"Nyala",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Tigrigna entry has the same shape as Amharic, including the repeated triple. It
		// differs in its ids (442 and "487"), key, names and links.
		services.add(new Service(
				442,
				"487",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.tigrigna",
				"voa horn of africa",
				"tigrigna",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"TI",
				"Horn of Africa",
				"Tigrigna",
				"ትግርኛ",
				"VOA Horn of Africa",
				"ti",
				"https://tigrigna.voanews.com/mobapp2/",
				false, true, true, true, true, true, true, "442",
				"https://tigrigna.voanews.com/mob-apps.html",
				false,
				"",
				false,
				"Nyala",
				"Nyala",
				"Nyala",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// For Lingala, the int 462 equals the second string of the French entry ("462"). The ints
		// and the second strings are separate number sets that can coincide, so compare like with
		// like.
		services.add(new Service(
				462,
				"522",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.lingala",
				"voa lingala",
				"lingala",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"LN",
				"Central Africa",
				"Lingala",
				"Lingala",
				"VOA Lingala",
				"ln",
				"https://www.voalingala.com/mobapp2/",
				false, true, true, true, true, true, true, "462",
				"https://www.voalingala.com/mob-apps.html",
				false,
				"",
				false, 
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Portuguese entry follows the most frequent shape exactly, with ids 433 and "478".
		services.add(new Service(
				433,
				"478",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.portuguese",
				"voa portuguese",
				"portuguese",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"PT",
				"Namibia",
				"Portuguese",
				"Português",
				"VOA Portugese",
				"pt",
				"https://www.voaportugues.com/mobapp2/",
				false, true, true, true, true, true, true, "433",
				"https://www.voaportugues.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Somali entry follows the most frequent shape; apart from its ids, key, names, code
		// and links, it differs from the English entry only in the first of the three strings
		// before the link.
		services.add(new Service(
				437,
				"482",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.somali",
				"voa somali",
				"somali",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"SO",
				"Somali",
				"Somali",
				"Soomaaliga",
				"VOA Somali",
				"so",
				"https://www.voasomali.com/mobapp2/",
				false, true, true, true, true, true, true, "437",
				"https://www.voasomali.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// For Swahili, the code sw and the eighth string SW differ only in case, as they do in
		// most entries with two-letter codes.
		services.add(new Service(
				439,
				"484",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.swahili",
				"voa swahli",
				"swahili",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"SW",
				"East Africa",
				"Swahili",
				"Kiswahili",
				"VOA Swahili",
				"sw",
				"https://www.voaswahili.com/mobapp2/",
				false, true, true, true, true, true, true, "439",
				"https://www.voaswahili.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// This Zimbabwe entry is the third to use code en. It is one of three, with Ndebele and
		// Shona, that share the fifth string and the ninth string.
		services.add(new Service(
				448,
				"458",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.zimbabwe",
				"voa zimbabwe",
				"english",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ZEN",
				"Zimbabwe",
				"English",
				"English",
				"VOA Zimbabwe",
				"en",
				"https://www.voazimbabwe.com/mobapp2/",
				false, true, true, true, true, true, true, "448",
				"https://www.voazimbabwe.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Ndebele ids, 430 and "475", fall inside the ranges used elsewhere. The list is
		// sorted by neither id, so a caller that wants id order must sort its own copy.
		services.add(new Service(
				430,
				"475",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.ndebele",
				"voa zimbabwe",
				"ndebele",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ND",
				"Zimbabwe",
				"Ndebele",
				"Ndebele",
				"VOA Ndebele",
				"nd",
				"https://www.voandebele.com/mobapp2/",
				false, true, true, true, true, true, true, "430",
				"https://www.voandebele.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Shona is the last of the three entries sharing those Zimbabwe strings. Grouping by
		// either string yields them in list order: English, Ndebele, Shona.
		services.add(new Service(
				436,
				"481",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.shona",
				"voa zimbabwe",
				"shona",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"SN",
				"Zimbabwe",
				"Shona",
				"Shona",
				"VOA Shona",
				"sn",
				"https://www.voashona.com/mobapp2/",
				false, true, true, true, true, true, true, "436",
				"https://www.voashona.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Burmese is the only entry whose first lone flag after the link is true, and one of the
		// few with a non-empty pattern string, dd/MM/yy. Its non-Latin strings are written as
		// Unicode escapes, which the Java compiler turns into the characters themselves.
		services.add(new Service(
				409,
				"455",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.burmese",
				"voa burmese",
				"burmese",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"MY",
				"Burma",
				"Burmese",
				"\u1019\u103c\u1014\u103a\u1019\u102c\u1005\u102c",
				"VOA \u103b\u1019\u1014\u1039\u1019\u102c\u100c\u102c\u1014",
				"my",
				"https://burmese.voanews.com/mobapp2/",
				false, true, true, true, true, true, true, "409",
				"https://burmese.voanews.com/mob-apps.html",
				true,
				"dd/MM/yy", 
				false,
				"Arial", 
				"Arial", 
				"Arial",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The fifth flag is false here, as in the Khmer, Korean, Bangla, Sorani and Uzbek entries.
		// The code yue has three letters, so code strings are not fixed at two characters.
		services.add(new Service(
				410,
				"456",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.cantonese",
				"voa cantonese",
				"cantonese",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"YUE",
				"China",
				"Cantonese",
				"粤语",
				"VOA Cantonese",
				"yue",
				"https://www.voacantonese.com/mobapp2/",
				false, true, true, true, false, true, true, "410",
				"https://www.voacantonese.com/mob-apps.html",
				false,
				"", 
				false,
				"Arial",
				"Arial", 
				"Arial"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// For Indonesian, the code string is in while the eighth string is ID, so one cannot be
		// derived from the other by changing case.
		services.add(new Service(
				420,
				"466",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.indonesian",
				"voa indonesian",
				"indonesian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ID",
				"Indonesia",
				"Indonesian",
				"Bahasa Indonesia",
				"VOA Indonesian",
				"in",
				"https://www.voaindonesia.com/mobapp2/",
				false, true, true, true, true, true, true, "420",
				"https://www.voaindonesia.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Khmer entry repeats one value in all three strings before the link and has the same
		// flags as Korean.
		services.add(new Service(
				422,
				"467",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.khmer",
				"voa khmer",
				"khmer",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"KM",
				"Cambodia",
				"Khmer",
				"ភាសាខ្មែរ",
				"VOA Khmer",
				"km",
				"https://khmer.voanews.com/mobapp2/",
				false, true, true, true, false, true, true, "422",
				"https://khmer.voanews.com/mob-apps.html",
				false,
				"", 
				false,
				"Hanuman", 
				"Hanuman", 
				"Hanuman"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Korean entry the first and third strings before the link are equal and the middle
		// one differs, the same layout as the Persian, Dari, Pashto and Deewa entries.
		services.add(new Service(
				424,
				"469",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.korean",
				"voa korean",
				"korean",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"KO",
				"Korea",
				"Korean",
				"한국어",
				"VOA Korean",
				"ko",
				"https://www.voakorea.com/mobapp2/",
				false, true, true, true, false, true, true, "424",
				"https://www.voakorea.com/mob-apps.html",
				false,
				"", 
				false,
				"NanumSquareOTFRegular", 
				"NanumSquareOTFBold", 
				"NanumSquareOTFRegular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Lao entry puts a flag and the empty pattern string on one line; the argument order
		// is unchanged, so the line layout carries no meaning.
		services.add(new Service(
				427,
				"472",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.lao",
				"voa lao",
				"lao",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"LO",
				"Laos",
				"Lao",
				"ລາວ",
				"VOA Lao",
				"lo",
				"https://lao.voanews.com/mobapp2/",
				false, true, true, true, true, true, true, "427",
				"https://lao.voanews.com/mob-apps.html",
				false, "", 
				false,
				"Saysettha-Regular",
				"Saysettha-Regular",
				"Saysettha-Regular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Mandarin is one of three entries whose final link differs from the one shared by the
		// rest; the other two are Russian and Persian.
		services.add(new Service(
				412,
				"521",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.mandarin",
				"voa mandarin",
				"mandarin",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ZH",
				"China",
				"Mandarin",
				"中文",
				"美国之音",
				"zh",
				"https://www.voachinese.com/mobapp2/",
				false, true, true, true, true, true, true, "412",
				"https://www.voachinese.com/mob-apps.html",
				false,
				"",
				false,
				"Arial",
				"Arial",
				"Arial"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/b_e4vs2kiyicbwglk1qmyogn63k2llcnqdmhzq374o0oaxofmkv1xvb2sd4zn04uly.json"));

		// The Thai entry follows the most frequent shape. Of its three strings before the link,
		// the second and third share a prefix and the first does not.
		services.add(new Service(
				440,
				"485",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.thai",
				"voa thai",
				"thai",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"TH",
				"Thailand",
				"Thai",
				"ไทย",
				"VOA Thai",
				"th",
				"https://www.voathai.com/mobapp2/",
				false, true, true, true, true, true, true, "440",
				"https://www.voathai.com/mob-apps.html",
				false,
				"", 
				false,
				"Arial",
				"Prompt-Bold",
				"Prompt-Regular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Tibetan non-Latin string uses Unicode escapes, as Burmese does, and the final
		// argument follows the third string on its own line.
		services.add(new Service(
				441,
				"486",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.tibetan",
				"voa tibetan",
				"tibetan",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"BO",
				"Tibet",
				"Tibetan",
				"\u0f56\u0f7c\u0f51\u0f0b\u0f66\u0f90\u0f51\u0f0d",
				"VOA Tibetan",
				"bo",
				"https://www.voatibetan.com/mobapp2/",
				false, true, true, true, true, true, true, "441",
				"https://www.voatibetan.com/mob-apps.html",
				false,
				"", 
				false,
				"Himalaya",
				"Himalaya",
				"Himalaya",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Vietnamese int 447 is also the second string ("447") of the Dari entry, another
		// overlap between the two id sets. Its pattern string is d/M/yyyy.
		services.add(new Service(
				447,
				"492",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.vietnamese",
				"voa vietnamese",
				"vietnamese",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"VI",
				"Vietnam",
				"Vietnamese",
				"Ti\u1ebfng Vi\u1ec7t",
				"VOA Vietnamese",
				"vi",
				"https://www.voatiengviet.com/mobapp2/",
				false, true, true, true, true, true, true, "447",
				"https://www.voatiengviet.com/mob-apps.html",
				false,
				"d/M/yyyy",
				false,
				"Tinos-Regular",
				"OpenSans-CondBold-Vietnamese",
				"OpenSans-CondBold-Vietnamese",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Albanian flags run false, false, true, false, true, false, true. The Armenian,
		// Bosnian, Georgian, Macedonian and Serbian entries share this pattern, and no other entry
		// uses it.
		services.add(new Service(
				403,
				"449",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.albanian",
				"voa albanian",
				"albanian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"SQ",
				"Albania",
				"Albanian",
				"Shqip",
				"VOA Albanian",
				"sq",
				"https://www.zeriamerikes.com/mobapp2/",
				false, false, true, false, true, false, true, "403",
				"https://www.zeriamerikes.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Armenian entry has Albanian's flag pattern and repeats one value across the three
		// strings before the link.
		services.add(new Service(
				405,
				"451",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.armenian",
				"voa armenian",
				"armenian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"HY",
				"Armenia",
				"Armenian",
				"Հայերեն",
				"VOA Armenian",
				"hy",
				"https://www.amerikayidzayn.com/mobapp2/",
				false, false, true, false, true, false, true, "405",
				"https://www.amerikayidzayn.com/mob-apps.html",
				false,
				"", 
				false,
				"Sylfaen",
				"Sylfaen", 
				"Sylfaen"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Bosnian entry matches Albanian in its flags, in the three strings before the link
		// and in the final link. It differs only in ids, key, names, codes and site links.
		services.add(new Service(
				408,
				"454",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.bosnian",
				"voa bosnian",
				"bosnian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"BS",
				"Bosnia",
				"Bosnian",
				"Bosanski",
				"VOA Bosnian",
				"bs",
				"https://ba.voanews.com/mobapp2/",
				false, false, true, false, true, false, true, "408",
				"https://ba.voanews.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Georgian shares the flags and the repeated triple with Armenian, so those two entries
		// differ only in ids, key, names, codes and site links.
		services.add(new Service(
				417,
				"463",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.georgian",
				"voa georgian",
				"georgian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"KA",
				"Georgia",
				"Georgian",
				"ქართული",
				"VOA Georgian",
				"ka",
				"https://www.amerikiskhma.com/mobapp2/",
				false, false, true, false, true, false, true, "417",
				"https://www.amerikiskhma.com/mob-apps.html",
				false,
				"", 
				false,
				"Sylfaen",
				"Sylfaen", 
				"Sylfaen"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Macedonian shares Albanian's flags and strings before the link. Its native name is
		// literal Cyrillic text, not escapes.
		services.add(new Service(
				429,
				"474",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.macedonian",
				"voa macedonian",
				"macedonian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"MK",
				"Macedonia",
				"Macedonian",
				"Македонски",
				"VOA Macedonian",
				"mk",
				"https://mk.voanews.com/mobapp2/",
				false, false, true, false, true, false, true, "429",
				"https://mk.voanews.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Russian entry the ninth and twelfth strings are literal Cyrillic text. Its final
		// link is one of the three that differ from the shared one.
		services.add(new Service(
				434,
				"479",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.russian",
				"voa russian",
				"russian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"RU",
				"Россия",
				"Russian",
				"Русский",
				"Голос Америки",
				"ru",
				"https://www.golosameriki.com/mobapp2/",
				false, true, true, false, true, true, true, "434",
				"https://www.golosameriki.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/c_b0oy3xfka6jii2okxpx2nolmrrx90dz7kr945dq7fnm2z03o76u7osdx9i7ivxdh.json"));

		// Serbian is the last of the six entries sharing Albanian's flag pattern.
		services.add(new Service(
				435,
				"480",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.serbian",
				"voa serbian",
				"serbian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"SR",
				"Serbia",
				"Serbian",
				"Srpski",
				"VOA Serbian",
				"sr",
				"https://www.glasamerike.net/mobapp2/",
				false, false, true, false, true, false, true, "435",
				"https://www.glasamerike.net/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Ukrainian flags are written one per line but hold the most frequent pattern. Its
		// twelfth string equals Russian's, so that string is not unique across entries.
		services.add(new Service(
				444,
				"489",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.ukrainian",
				"voa ukranian",
				"ukranian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"UK",
				"Україна",
				"Ukrainian",
				"Українська",
				"Голос Америки",
				"uk",
				"https://ukrainian.voanews.com/mobapp2/",
				false,
				true,
				true,
				true,
				true,
				true,
				true, "444",
				"https://ukrainian.voanews.com/mob-apps.html",
				false,
				"",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Creole entry follows the most frequent shape exactly, with ids 413 and "459".
		services.add(new Service(
				413,
				"459",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.creole",
				"voa creole",
				"creole",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"HT",
				"Haiti",
				"Creole",
				"Kreyòl",
				"VOA Creole",
				"ht",
				"https://www.voanouvel.com/mobapp2/",
				false, true, true, true, true, true, true, "413",
				"https://www.voanouvel.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Spanish entry follows the most frequent shape. Its last argument comes after a
		// trailing comma on the line before, not after a leading one.
		services.add(new Service(
				438,
				"483",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.spanish",
				"voa spanish",
				"spanish",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"ES",
				"Worldwide",
				"Spanish",
				"Español",
				"VOA Spanish",
				"es",
				"https://www.voanoticias.com/mobapp2/",
				false, true, true, true, true, true, true, "438",
				"https://www.voanoticias.com/mob-apps.html",
				false,
				"",
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg",
				"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Persian is the first of six entries whose first flag is true; the others are Dari,
		// Pashto, Deewa, Sorani and Urdu. Its code fas has three letters, and its final link is
		// one of the three that differ.
		services.add(new Service(
				431,
				"476",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.persian",
				"voa persian",
				"persian",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"FA",
				"\u0627\u06cc\u0631\u0627\u0646",
				"Persian",
				"\u0641\u0627\u0631\u0633\u06cc",
				"\u0635\u062f\u0627\u06cc \u0622\u0645\u0631\u06cc\u06a9\u0627",
				"fas",
				"https://ir.voanews.com/mobapp2/",
				true, false, true, false, true, false, true, "431",
				"https://ir.voanews.com/mob-apps.html",
				false,
				"",
				false,
				"IRANSansX-Medium",
				"IRANSansX-Bold",
				"IRANSansX-Medium"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/a_p1r06mhsvsq95jb5so3zf1zaomgdvv9tlxzd35a1go9601kx9ybuqbk8rqkgsoww.json"));

		// Dari is one of only two entries, with Pashto, whose last lone flag is true. Its code
		// string, fa_AF, carries an underscore suffix.
		services.add(new Service(
				401,
				"447",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.dari",
				"voa afghanistan",
				"dari",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"PRS",
				"Afghanistan",
				"Dari",
				"\u062f\u0631\u06cc",
				"VOA Afghanistan",
				"fa_AF",
				"https://www.darivoa.com/mobapp2/",
				true, true, true, true, true, true, true, "401",
				"https://www.darivoa.com/mob-apps.html",
				false,
				"",
				true,
				"Vazirmatn-Regular",
				"Vazirmatn-Bold",
				"Vazirmatn-Regular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Pashto is the second entry whose last lone flag is true. It is one of two entries, with
		// Sorani, whose pattern string is d MMM y.
		services.add(new Service(
				402,
				"448",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.pashto",
				"voa afghanistan",
				"pashto",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"PUS",
				"Afghanistan",
				"Pashto",
				"\u067e\u069a\u062a\u0648",
				"VOA Afghanistan",
				"ps_AF",
				"https://www.pashtovoa.com/mobapp2/",
				true, true, true, true, true, true, true, "402",
				"https://www.pashtovoa.com/mob-apps.html",
				false,
				"d MMM y",
				true,
				"Vazirmatn-Regular",
				"Vazirmatn-Bold",
				"Vazirmatn-Regular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Azerbaijani flags run false, false, true, false, true, true, true, the same as
		// Turkish. Its tenth and eleventh strings are identical.
		services.add(new Service(
				406,
				"452",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.azerbaijani",
				"voa azerbaijani",
				"azerbaijani",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"AZ",
				"Azerbaijan",
				"Azerbaijani",
				"Azerbaijani",
				"VOA Azerbaijani",
				"az",
				"https://www.amerikaninsesi.org/mobapp2/",
				false, false, true, false, true, true, true, "406",
				"https://www.amerikaninsesi.org/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Bangla and Uzbek share the flag pattern false, false, true, false, false, false, true,
		// the most false flags of any entries.
		services.add(new Service(
				407,
				"453",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.bangla",
				"voa bangla",
				"bangla",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"BN",
				"South Asia",
				"Bangla",
				"বাংলা",
				"VOA Bangla",
				"bn",
				"https://www.voabangla.com/mobapp2/",
				false, false, true, false, false, false, true, "407",
				"https://www.voabangla.com/mob-apps.html",
				false,
				"",
				false,
				"Arial",
				"Arial",
				"Arial"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// All seven Deewa flags are true, as in Dari and Pashto, but its last lone flag is false,
		// unlike theirs.
		services.add(new Service(
				414,
				"460",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.deewa",
				"radio deewa",
				"dari/pashto",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"PS",
				"Middle East",
				"Deewa",
				"\u0648\u06cc \u0627\u0648 \u0627\u06d0 \u0689\u064a\u0648\u0647 \u0631\u064a\u0689\u06cc\u0648",
				"VOA Deewa",
				"ps",
				"https://www.voadeewanews.com/mobapp2/",
				true, true, true, true, true, true, true, "414",
				"https://www.voadeewanews.com/mob-apps.html",
				false,
				"",
				false,
				"Vazirmatn-Regular",
				"Vazirmatn-Bold",
				"Vazirmatn-Regular"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Kurmanji pattern string, d MMMM y, is the only one with four M letters.
		services.add(new Service(
				425,
				"470",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.kurmanji",
				"voa kurdi",
				"kurdi",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"KU",
				"Middle East",
				"Kurdi",
				"Kurdi",
				"VOA Kurdi",
				"ku",
				"https://www.dengeamerika.com/mobapp2/",
				false, true, true, true, true, true, true, "425",
				"https://www.dengeamerika.com/mob-apps.html",
				false,
				"d MMMM y",
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// In the Sorani entry, the first string before the link differs from the repeated second
		// and third. Its fifth flag is false even though its first flag is true.
		services.add(new Service(
				426,
				"471",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.sorani",
				"voa kurdish",
				"kurdish",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"CKB",
				"Middle East",
				"Kurdish",
				"\u0643\u0648\u0631\u062f\u06cc",
				"VOA Kurdish",
				"ckb",
				"https://www.dengiamerika.com/mobapp2/",
				true, true, true, true, false, true, true, "426",
				"https://www.dengiamerika.com/mob-apps.html",
				false,
				"d MMM y",
				false,
				"DroidNaskh-Bold",
				"Arial",
				"Arial"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// The Turkish entry has the same flag pattern as Azerbaijani, and the two share the
		// strings before the link.
		services.add(new Service(
				443,
				"488",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.turkish",
				"voa turkish",
				"turkish",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"TR",
				"Turkey",
				"Turkish",
				"Türkçe",
				"VOA Turkish",
				"tr",
				"https://www.voaturkce.com/mobapp2/",
				false, false, true, false, true, true, true, "443",
				"https://www.voaturkce.com/mob-apps.html",
				false,
				"", 
				false,
				"SkolarPE-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Urdu's flags run true, true, true, false, true, true, true, a pattern no other entry
		// uses.
		services.add(new Service(
				445,
				"490",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.urdu",
				"voa urdu",
				"urdu",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"UR",
				"South Asia",
				"Urdu",
				"\u0627\u064f\u0631\u062f\u064f\u0648",
				"VOA Urdu",
				"ur",
				"https://www.urduvoa.com/mobapp2/",
				true, true, true, false, true, true, true,
				"445",
				"https://www.urduvoa.com/mob-apps.html",
				false,
				"",
				false,
				"Hussaini-Nastaleeq",
				"Hussaini-Nastaleeq",
				"Hussaini-Nastaleeq"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));

		// Uzbek is the last entry added, so it is last in every list getServices returns. Its
		// native name literal contains Unicode escapes, which the compiler turns into characters.
		services.add(new Service(
				446,
				"491",
				"bbgsandbox3",
				"bbgdevsandbox1",
				"voa.uzbek",
				"voa uzbek",
				"uzbek",
				"bbgprod, bbgentityvoa, bbgnewsappstsdk",
				"UZ",
				"Uzbekistan",
				"Uzbek",
				"O\u2018zbek\u200e",
				"VOA Uzbek",
				"uz",
				"https://www.amerikaovozi.com/mobapp2/",
				false, false, true, false, false, false, true, "446",
				"https://www.amerikaovozi.com/mob-apps.html",
				false,
				"", 
				false,
				"Merriweather-Light",
				"SkolarSansPECn-Bd",
				"SkolarSansPECn-Rg"
		,"https://s3.amazonaws.com/spo1mncq7parg3ch/d_y24qsk32gwhdgqkzpxj8doez7vsad9cvchslz3w10h2a0flq9q3zl1r0557aznvq.json"));
	}
}
