// Stand-in backend (test/start helper, not app code): the sample issues (pages, articles, a
// supplement) and their content archives in the layout the app's IssueLoader/IssueContentParser read.
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

final class Issues {
    static final int PAGE_W = 600;
    static final int PAGE_H = 800;

    static final class Article {
        final int id;
        final Page page;
        final String section;
        final String title;
        final String lead;
        final String body;

        Article(int id, Page page, String section, String title, String lead, String body) {
            this.id = id; this.page = page; this.section = section;
            this.title = title; this.lead = lead; this.body = body;
        }

        String html() { return "a" + id + ".html"; }
        /** The article's plain text (title, lead and body), the file the read-aloud playlist reads. */
        String txt() { return "a" + id + ".txt"; }
        String text() { return title + "\n" + lead + "\n" + body; }
    }

    static final class Page {
        final int id;
        final int number;
        final String chapter;
        final Issue issue;
        final List<Article> articles = new ArrayList<>();

        Page(int id, int number, String chapter, Issue issue) {
            this.id = id; this.number = number; this.chapter = chapter; this.issue = issue;
        }
    }

    static final class Issue {
        final String id;
        final String name;
        final String mutShortcut;
        final String mutName;
        final boolean free;
        final LocalDate date;
        final List<Page> pages = new ArrayList<>();
        final List<Issue> subIssues = new ArrayList<>();
        Issue parent;
        boolean active = true;
        byte[] zip;

        Issue(String id, String name, String mutShortcut, String mutName, boolean free, LocalDate date) {
            this.id = id; this.name = name; this.mutShortcut = mutShortcut; this.mutName = mutName;
            this.free = free; this.date = date;
        }

        String dir() { return mutShortcut + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE); }
        /**
         * Archive name. DataManager.mapIssueDetails takes the item id from between "issue_" and the
         * last "_" (its comment says the part after it), so both parts carry the issue id.
         */
        String zipName() { return "issue_" + id + "_" + id + ".zip"; }
        String xmlName() { return "issue_" + id + "_" + id + ".xml"; }
        boolean isFree() { return parent != null ? parent.isFree() : free; }

        List<Article> articles() {
            List<Article> all = new ArrayList<>();
            for (Page p : pages) all.addAll(p.articles);
            for (Issue s : subIssues) all.addAll(s.articles());
            return all;
        }
    }

    final Map<String, Issue> byId = new LinkedHashMap<>();   // top-level issues and supplements
    Supplier<String> base = () -> "";                      // the server's base URL (add-on archives)
    final List<Issue> shelf = new ArrayList<>();             // top-level issues, newest first

    Issues(LocalDate today) {
        Issue me1 = issue("1001", "Morning Edition", "ME", "Morning Edition", true, today);
        page(me1, 1, "Front page",
            art("News", "Tram line to the airport approved",
                "The city council voted for the long planned tram extension.",
                "Construction of the new tram line starts next spring. The line will have nine stops and run every six minutes."),
            art("News", "Library opens on Sundays",
                "From next month the central library keeps its doors open on Sundays.",
                "The trial runs for one year. Readers asked for longer opening hours in a survey last autumn."));
        page(me1, 2, "Local",
            art("Local", "Riverside park gets new playground",
                "Children helped design the climbing frames.",
                "The playground opens at the end of the month. The park keeps its old chestnut trees."),
            art("Culture", "Jazz festival announces programme",
                "Twenty concerts on five stages.",
                "Tickets go on sale on Friday. The festival closes with an open-air concert by the river."));
        Issue sp = issue("1011", "Sport Extra", "SP", "Sport Extra", true, today);
        page(sp, 1, "Sport",
            art("Sport", "Home team wins the derby",
                "A late goal decided the match.",
                "The crowd of twelve thousand saw a tight game. The coach praised the young defence."));
        sp.parent = me1;
        me1.subIssues.add(sp);

        Issue me2 = issue("1002", "Morning Edition", "ME", "Morning Edition", false, today.minusDays(1));
        page(me2, 1, "Front page",
            art("News", "New bridge opens to cyclists",
                "The bridge links the two river banks for bikes and walkers.",
                "It took two years to build. On the first day more than four thousand cyclists crossed it."),
            art("Economy", "Bakery chain hires apprentices",
                "Forty young people start training in autumn.",
                "The company says it cannot find enough bakers. Apprentices get a free monthly transit pass."));
        page(me2, 2, "Weather",
            art("Weather", "Warm and dry weekend ahead",
                "Temperatures reach twenty-six degrees.",
                "Thunderstorms are possible in the mountains on Sunday evening."));

        Issue wm = issue("1003", "Weekend Magazine", "WM", "Weekend Magazine", true, today.minusDays(2));
        page(wm, 1, "Cover story",
            art("Magazine", "A day with the lighthouse keeper",
                "One of the last keepers on the coast tells his story.",
                "He has climbed the hundred and twelve steps every morning for thirty years."));
        page(wm, 2, "Kitchen",
            art("Food", "Three soups for cold evenings",
                "Simple recipes with vegetables from the market.",
                "Pumpkin, lentil and potato soup need less than an hour each."));

        for (Issue i : Arrays.asList(me1, me2, wm)) shelf.add(i);
        for (Issue i : Arrays.asList(me1, sp, me2, wm)) byId.put(i.id, i);
    }

    private int nextArticle = 0;

    private Issue issue(String id, String name, String s, String m, boolean free, LocalDate d) {
        nextArticle = 1;
        return new Issue(id, name, s, m, free, d);
    }

    private void page(Issue issue, int number, String chapter, Object... articleSpecs) {
        Page p = new Page(Integer.parseInt(issue.id) * 10 + number, number, chapter, issue);
        for (Object o : articleSpecs) {
            String[] a = (String[]) o;
            p.articles.add(new Article(Integer.parseInt(issue.id) * 100 + nextArticle++, p, a[0], a[1], a[2], a[3]));
        }
        issue.pages.add(p);
    }

    private static Object art(String section, String title, String lead, String body) {
        return new String[] {section, title, lead, body};
    }

    Article article(int id) {
        for (Issue i : shelf) for (Article a : i.articles()) if (a.id == id) return a;
        return null;
    }

    Page page(int id) {
        for (Issue i : byId.values()) for (Page p : i.pages) if (p.id == id) return p;
        return null;
    }

    // ---- content archive -------------------------------------------------------------------

    /**
     * The issue archive. mapIssueDetails names the structure XML "<url dir>/<zip name>.xml" and the
     * zip is unpacked into the issue's download dir, so every file sits below the issue directory;
     * pages, sections and tiles are then read from "<ISSUE directory>/<file>" (IssueContentParser).
     */
    synchronized byte[] zip(Issue issue) {
        if (issue.zip != null) return issue.zip;
        long size = 0;
        for (int round = 0; round < 6; round++) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            files.put(issue.dir() + "/" + issue.xmlName(), utf8(issueXml(issue, size)));
            addFiles(issue, files);
            for (Issue sub : issue.subIssues) addFiles(sub, files);
            byte[] zip = Content.zip(files);
            if (zip.length == size) {
                issue.zip = zip;
                break;
            }
            size = zip.length;
        }
        if (issue.zip == null) throw new IllegalStateException("zip size did not settle");
        return issue.zip;
    }

    private void addFiles(Issue issue, Map<String, byte[]> files) {
        String d = issue.dir() + "/";
        // A supplement has no article tiles: the tiles show it as an e-paper issue.
        if (issue.parent == null) files.put(d + "articleTiles_" + issue.id + ".xml", utf8(tilesXml(issue)));
        files.put(d + AD_TILE, utf8("<!DOCTYPE html>\n<html><body><p>Advertisement</p></body></html>\n"));
        // A section lists its own issue's articles: a supplement's articles sit in the supplement's section.
        List<Article> own = new ArrayList<>();
        for (Page p : issue.pages) own.addAll(p.articles);
        files.put(d + "section_" + issue.id + ".xml", utf8(newsItemsXml("SECTION", issue.id, own, false)));
        for (Page p : issue.pages) {
            files.put(d + "p" + p.id + ".xml", utf8(newsItemsXml("PAGE", String.valueOf(p.id), p.articles, true)));
            List<String> lines = new ArrayList<>();
            lines.add(issue.name + " - " + issue.date + " - page " + p.number);
            for (Article a : p.articles) lines.add(a.title);
            files.put(d + "p" + p.id + ".pdf", Content.pdf(PAGE_W, PAGE_H, lines));
            files.put(d + "p" + p.id + ".png", Content.png(120, 160, p.id));
            for (Article a : p.articles) files.put(d + a.html(), utf8(articleHtml(a)));
            for (Article a : p.articles) files.put(d + a.txt(), utf8(a.text()));
        }
    }

    private String issueXml(Issue issue, long bytesOfAllZips) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        x.append("<ISSUES bytesOfAllZips=\"").append(String.format("%010d", bytesOfAllZips)).append("\">\n");
        issueElement(x, issue, bytesOfAllZips);
        for (Issue sub : issue.subIssues) issueElement(x, sub, 0);
        return x.append("</ISSUES>\n").toString();
    }

    private void issueElement(StringBuilder x, Issue i, long bytes) {
        x.append(" <ISSUE id=\"").append(i.id).append("\" issueName=\"").append(Content.xml(i.name))
            .append("\" directory=\"").append(i.dir()).append("\" mutationName=\"").append(Content.xml(i.mutName))
            .append("\" mutationShortcut=\"").append(i.mutShortcut).append("\" contentType=\"PDF\" bytesOfAllZips=\"")
            .append(String.format("%010d", bytes)).append("\" issueDate=\"").append(i.date).append("T05:00:00+01:00\">\n");
        x.append("  <SECTION id=\"").append(i.id).append("\" title=\"").append(Content.xml(i.name))
            .append("\" sectionXml=\"section_").append(i.id).append(".xml\"/>\n");
        for (Page p : i.pages) {
            x.append("  <PAGE id=\"").append(p.id).append("\" number=\"").append(p.number).append("\" chapter=\"")
                .append(Content.xml(p.chapter)).append("\" pageXml=\"p").append(p.id).append(".xml\" isAdPage=\"false\"")
                .append(" doublePage=\"false\" thumbnail=\"p").append(p.id).append(".png\" width=\"").append(PAGE_W)
                .append("\" height=\"").append(PAGE_H).append("\" pdf=\"p").append(p.id).append(".pdf\" directory=\"")
                .append(i.dir()).append("\" customKey=\"page-").append(p.number).append("\"/>\n");
        }
        x.append(" </ISSUE>\n");
    }

    private String newsItemsXml(String root, String id, List<Article> articles, boolean blocks) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + " id=\"" + id + "\">\n");
        int top = 120;
        for (Article a : articles) {
            x.append(" <NEWSITEM id=\"").append(a.id).append("\" level=\"1\" customKey=\"art-").append(a.id)
                .append("\" html=\"").append(a.html()).append("\" text=\"").append(a.txt()).append("\" title=\"").append(Content.xml(a.title))
                .append("\" pageNumber=\"").append(a.page.number).append("\" pageId=\"").append(a.page.id)
                .append("\" textChars=\"").append(a.text().length()).append("\">\n  <LEAD>")
                .append(Content.xml(a.lead)).append("</LEAD>\n");
            if (hasGallery(a)) {
                x.append("  <ADDON id=\"").append(gallery(a)).append("\" type=\"slideshow\" filename=\"").append(gallery(a))
                    .append(".xml\" url=\"").append(base.get()).append("/addons/").append(gallery(a)).append(".zip\"/>\n");
            }
            x.append(" </NEWSITEM>\n");
            if (blocks) {
                int bottom = top + 300;
                x.append(" <BLOCK type=\"TEXT\" coords=\"40,").append(top).append(",560,").append(top).append(",560,")
                    .append(bottom).append(",40,").append(bottom).append("\" firstBlock=\"true\" assignedNewsItem=\"")
                    .append(a.id).append("\"/>\n");
                top = bottom + 20;
            }
        }
        return x.append("</").append(root).append(">\n").toString();
    }

    private String tilesXml(Issue issue) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<articleTiles>\n");
        Map<String, List<Article>> bySection = new LinkedHashMap<>();
        for (Page p : issue.pages) for (Article a : p.articles) bySection.computeIfAbsent(a.section, k -> new ArrayList<>()).add(a);
        for (Map.Entry<String, List<Article>> e : bySection.entrySet()) {
            x.append(" <articleTilesGroup name=\"").append(Content.xml(e.getKey())).append("\">\n");
            for (Article a : e.getValue()) {
                x.append("  <articleTilesItem newsItemId=\"").append(a.id).append("\" textChars=\"").append(a.text().length())
                    .append("\" hasTitle=\"true\" imageCount=\"0\" videoCount=\"0\" webLinkCount=\"0\"/>\n");
            }
            x.append(" </articleTilesGroup>\n");
        }
        return x.append("</articleTiles>\n").toString();
    }

    static String articleHtml(Article a) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Content.xml(a.title) + "</title></head>\n"
            + "<body><p class=\"section\">" + Content.xml(a.section) + "</p><h1>" + Content.xml(a.title) + "</h1>\n"
            + "<p class=\"lead\"><b>" + Content.xml(a.lead) + "</b></p>\n<p>" + Content.xml(a.body) + "</p>"
            + (hasGallery(a) ? "\n<p><a href=\"MPS.addon://" + gallery(a) + "\">Picture gallery</a></p>" : "") + "</body></html>\n";
    }

    // ---- picture galleries (slideshow add-ons) ----------------------------------------------

    static final int GALLERY_SLIDES = 3;
    static final String AD_TILE = "ad-tile.html";

    /** The first article of each issue has a picture gallery. */
    static boolean hasGallery(Article a) { return a.id % 100 == 1; }

    static String gallery(Article a) { return "gallery-" + a.id; }

    /**
     * A gallery's archive, unpacked into the issue's download folder: its RSS file (an item a slide,
     * the image its enclosure, relative to the article's directory) and the images.
     */
    byte[] galleryZip(String name) {
        Article a = null;
        for (Issue i : byId.values()) for (Article x : i.articles()) if (hasGallery(x) && (gallery(x) + ".zip").equals(name)) a = x;
        if (a == null) return null;
        String d = a.page.issue.dir() + "/";
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n<title>")
            .append(Content.xml(a.title)).append("</title>\n");
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (int n = 1; n <= GALLERY_SLIDES; n++) {
            String image = gallery(a) + "-" + n + ".png";
            rss.append("<item><title>Picture ").append(n).append(" of ").append(Content.xml(a.title)).append("</title><link>")
                .append(base.get()).append("/article/").append(a.id).append(".html</link><description>Picture ").append(n)
                .append("</description><enclosure url=\"").append(image).append("\" type=\"image/png\"/></item>\n");
            files.put(d + image, Content.png(480, 320, a.id + n));
        }
        files.put(d + gallery(a) + ".xml", utf8(rss.append("</channel>\n</rss>\n").toString()));
        return Content.zip(files);
    }

    private static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
