// Stand-in backend (test/start helper, not app code): the content hosts - issue archives and their
// files, news ticker RSS (channel list + channel feeds), the live content channel list, podcast RSS with WAV episodes, video cast
// and live video RSS with short MP4 videos, the offline action widget's page archive, images and
// small web pages (imprint, live content, ads, shared articles, the auth view's sign-in).
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Resp;
import backend.Issues.Article;
import backend.Issues.Issue;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Feeds {
    private Feeds() {}

    private static final String RSS_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\""
        + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:mps=\"urn:sample:mps\""
        + " xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n";
    /** News ticker channels: key, title, only articles of this mutation (null = all). */
    private static final String[][] CHANNELS = {{"all", "Latest news", null}, {"local", "Local", "ME"}, {"magazine", "Magazine", "WM"}};

    static Resp serve(BackendServer server, Req r) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return null;
        String b = server.baseUrl();
        State s = server.state;
        if (r.is("GET", "/content/*/*") || r.is("HEAD", "/content/*/*")) return content(s, r.params[0], r.params[1]);
        if (r.is(r.method, "/feeds/newsticker/channels.xml")) return channels(b);
        if (r.is(r.method, "/feeds/newsticker/*")) return newsFeed(s, b, r.params[0].replace(".xml", ""));
        if (r.is(r.method, "/feeds/podcast.xml")) return podcast(b);
        if (r.is(r.method, "/feeds/podcasts.xml")) return podcasts(b);
        if (r.is(r.method, "/feeds/changelog.xml")) return Resp.text("application/xml; charset=utf-8", CHANGELOG);
        if (r.is(r.method, "/feeds/videocast.xml")) return videocast(s, b);
        if (r.is(r.method, "/feeds/livevideo.xml")) return livevideo(s, b);
        if (r.is(r.method, "/feeds/live.xml")) return liveChannels(s, b);
        if (r.is(r.method, "/widgets/offline-action.zip")) return offlineAction(s);
        if (r.is(r.method, "/media/podcast/*")) {
            int n = Integer.parseInt(r.params[0].replace(".wav", ""));
            return n < 1 || n > 2 ? null : new Resp(200, "audio/wav", Content.wav(60.0 * n, 330 + 110 * n));
        }
        if (r.is(r.method, "/media/video/*")) {
            int n = Integer.parseInt(r.params[0].replace(".mp4", ""));
            return s.issues.article(n) == null ? null : new Resp(200, "video/mp4", Content.mp4(10, n));
        }
        if (r.is(r.method, "/img/*/*")) {
            return new Resp(200, "image/png", Content.png(160, 120, Math.abs((r.params[0] + r.params[1]).hashCode()) % 97));
        }
        if (r.is(r.method, "/ads/article-tiles.json")) {
            // the article tiles' ad tiles: a page of each issue's folder after the second section
            return Resp.json(List.of(Map.of("position", 1, "fileName", Issues.AD_TILE, "height", 250)));
        }
        if (r.is(r.method, "/addons/*")) {
            byte[] zip = s.issues.galleryZip(r.params[0]);
            return zip == null ? null : new Resp(200, "application/zip", zip);
        }
        if (r.is(r.method, "/article/*")) {
            Article a = s.issues.article(Integer.parseInt(r.params[0].replace(".html", "")));
            return a == null ? null : Resp.text("text/html; charset=utf-8", Issues.articleHtml(a));
        }
        if (r.is(r.method, "/share/*")) {
            Map<String, Object> claims = s.share(r.params[0]);
            if (claims == null) return null;
            Object news = claims.get("newsItemId");
            Article a = news == null ? null : s.issues.article((Integer) news);
            if (a != null) return Resp.text("text/html; charset=utf-8", Issues.articleHtml(a));
            Issue i = s.issues.byId.get(String.valueOf(claims.get("issueId")));
            return page(i.name + " " + i.date, "<p><img src=\"" + b + "/content/" + i.dir() + "/p" + i.pages.get(0).id + ".png\"></p>");
        }
        if (r.is(r.method, "/web/live.html")) return live(s, b, r.query.get("issue"));
        if (r.is(r.method, "/web/login.html")) return login(r);
        if (r.is(r.method, "/web/*")) {
            String name = r.params[0].replace(".html", "").replace('-', ' ');
            return page(Character.toUpperCase(name.charAt(0)) + name.substring(1),
                "<p>Sample page of the stand-in backend.</p><p><a href=\"" + b + "/web/imprint.html\">Imprint</a></p>");
        }
        return null;
    }

    /** The whole archive, or one file of it (covers, thumbnails and PDFs are linked by URL too). */
    private static Resp content(State s, String dir, String file) {
        for (Issue i : s.issues.shelf) {
            boolean mine = i.dir().equals(dir);
            for (Issue sub : i.subIssues) mine |= sub.dir().equals(dir);
            if (!mine) continue;
            byte[] zip = s.issues.zip(i);
            if (file.equals(i.zipName()) && i.dir().equals(dir)) return new Resp(200, "application/zip", zip);
            try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.getName().equals(dir + "/" + file)) return new Resp(200, type(file), in.readAllBytes());
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static String type(String f) {
        return f.endsWith(".png") ? "image/png" : f.endsWith(".pdf") ? "application/pdf" : f.endsWith(".html") ? "text/html; charset=utf-8"
            : "application/xml; charset=utf-8";
    }

    /** The onboarding's changelog (data/model/version ChangeLog): the newest version first, its changes. */
    static final String CHANGELOG = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<changelog>\n"
        + "<changelogversion version=\"2.0.0\">\n"
        + "<change><header>Neu: Vorlesen</header><header_en>New: read aloud</header_en>"
        + "<text>Artikel vorlesen lassen.</text><text_en>Have articles read aloud.</text_en><image>ic_fiber_new_black_24dp</image></change>\n"
        + "<change><header>Regionen</header><header_en>Regions</header_en>"
        + "<text>Ihre Region beim Start w\u00e4hlen.</text><text_en>Pick your region at the start.</text_en><image>region</image></change>\n"
        + "</changelogversion>\n<changelogversion version=\"1.0.0\">\n"
        + "<change><header>Erste Ausgabe</header><text>Die App.</text><image>app</image></change>\n"
        + "</changelogversion>\n</changelog>\n";

    private static Resp rss(String s) { return Resp.text("application/rss+xml; charset=utf-8", s); }

    /**
     * The auth view page: a sign-in form; the sample login sends the app its login link
     * (MPS.checkAboUserAndLogin://, which the app checks on the backend), a wrong one shows the form
     * again with a message. The page's other parameters stay in the form.
     */
    private static Resp login(Req r) {
        String user = r.query.get("username");
        String password = r.query.get("password");
        if (BackendServer.USER.equals(user) && BackendServer.PASSWORD.equals(password)) {
            return Resp.redirect("MPS.checkAboUserAndLogin://?aboNo=" + user + "&aboPassword=" + password);
        }
        StringBuilder form = new StringBuilder(user == null ? "" : "<p>Username or password is wrong.</p>").append("<form method=\"get\">");
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                form.append("<input type=\"hidden\" name=\"").append(Content.xml(e.getKey())).append("\" value=\"")
                    .append(Content.xml(e.getValue())).append("\">");
            }
        }
        return page("Sign in", form.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
            .append("<button>Sign in</button></form>").toString());
    }

    private static Resp page(String title, String body) {
        return Resp.text("text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Content.xml(title)
            + "</title></head><body><h1>" + Content.xml(title) + "</h1>" + body + "</body></html>\n");
    }

    private static String pubDate(Issue i) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(i.date.atTime(6, 0).atOffset(ZoneOffset.UTC));
    }

    /** Channel list: one item per channel; link is the channel's feed (see NewsTickerChannel). */
    private static Resp channels(String b) {
        StringBuilder x = new StringBuilder(RSS_HEAD).append("<title>News ticker</title>\n<link>").append(b).append("</link>\n");
        for (String[] c : CHANNELS) {
            x.append("<item><guid>").append(c[0]).append("</guid><title>").append(c[1]).append("</title><link>").append(b)
                .append("/feeds/newsticker/").append(c[0]).append(".xml</link><mps:showPremiumIcon>true</mps:showPremiumIcon>")
                .append("<mps:showFreeIcon>false</mps:showFreeIcon></item>\n");
        }
        return rss(x.append("</channel>\n</rss>\n").toString());
    }

    /**
     * A channel feed in the shape rss/RssParser.kt (news ticker) and app/rss/RssFeedParser.kt (dashboard RSS widget) read:
     * the item's picture as media:thumbnail for the one and as media:content, the same URL, for the other.
     */
    private static Resp newsFeed(State s, String b, String key) {
        String[] channel = null;
        for (String[] c : CHANNELS) if (c[0].equals(key)) channel = c;
        if (channel == null) return null;
        StringBuilder x = new StringBuilder(RSS_HEAD).append("<title>").append(channel[1]).append("</title>\n<link>").append(b)
            .append("</link>\n");
        for (Issue i : s.issues.shelf) {
            if (channel[2] != null && !channel[2].equals(i.mutShortcut)) continue;
            for (Article a : i.articles()) {
                x.append("<item><guid>").append(a.id).append("</guid><title>").append(Content.xml(a.title)).append("</title><link>")
                    .append(b).append("/article/").append(a.id).append(".html</link><description>").append(Content.xml(a.lead))
                    .append("</description><category>").append(Content.xml(a.section)).append("</category><pubDate>")
                    .append(pubDate(i)).append("</pubDate><mps:layoutType>").append(a.id % 2).append("</mps:layoutType>")
                    .append("<mps:paid-content-type>").append(i.isFree() ? "" : "premium").append("</mps:paid-content-type>")
                    .append("<media:thumbnail url=\"").append(b).append("/img/news/").append(a.id).append(".png\"/><media:content url=\"")
                    .append(b).append("/img/news/").append(a.id).append(".png\" type=\"image/png\" medium=\"image\"/></item>\n");
            }
        }
        return rss(x.append("</channel>\n</rss>\n").toString());
    }

    /** Podcast feed in the shape app/feed/FeedParser.kt reads; episodes are WAV tones of one and two minutes. */
    private static Resp podcast(String b) {
        StringBuilder x = new StringBuilder(RSS_HEAD).append("<title>Sample Daily Podcast</title>\n<link>").append(b)
            .append("/web/podcast.html</link>\n<description>Short news in sound.</description>\n<image><url>").append(b)
            .append("/img/podcast/cover.png</url></image>\n");
        String[] titles = {"Morning briefing", "Weekend talk"};
        for (int n = 1; n <= 2; n++) {
            int len = Content.wav(60.0 * n, 330 + 110 * n).length;
            x.append("<item><guid>podcast-").append(n).append("</guid><title>").append(titles[n - 1]).append("</title>")
                .append("<itunes:subtitle>Episode ").append(n).append("</itunes:subtitle><description>A short sample episode.")
                .append("</description><itunes:duration>").append(n).append(":00</itunes:duration><enclosure url=\"")
                .append(b).append("/media/podcast/").append(n).append(".wav\" type=\"audio/wav\" length=\"").append(len)
                .append("\"/></item>\n");
        }
        return rss(x.append("</channel>\n</rss>\n").toString());
    }

    /** The dashboard podcast widget's list: an RSS document with one item per podcast, linking its feed. */
    private static Resp podcasts(String b) {
        return rss(RSS_HEAD + "<title>Podcasts</title>\n<link>" + b + "/web/podcast.html</link>\n<description>Our podcasts.</description>\n"
            + "<item><guid>podcast</guid><title>Sample Daily Podcast</title><link>" + b + "/feeds/podcast.xml</link>"
            + "<pubDate>Mon, 14 Dec 2026 06:00:00 +0100</pubDate></item>\n</channel>\n</rss>\n");
    }

    /** Video cast feed: items with a thumbnail and a short video (media:content) of their own. */
    private static Resp videocast(State s, String b) {
        StringBuilder x = new StringBuilder(RSS_HEAD).append("<title>Video cast</title>\n<link>").append(b).append("</link>\n");
        List<Article> all = new ArrayList<>();
        for (Issue i : s.issues.shelf) all.addAll(i.articles());
        for (int k = 0; k < Math.min(3, all.size()); k++) {
            Article a = all.get(k);
            x.append("<item><guid>video-").append(a.id).append("</guid><title>").append(Content.xml(a.title)).append("</title><link>")
                .append(b).append("/web/video-").append(a.id).append(".html</link><description>").append(Content.xml(a.lead))
                .append("</description><pubDate>").append(pubDate(State.top(a))).append("</pubDate><media:thumbnail url=\"")
                .append(b).append("/img/video/").append(a.id).append(".png\"/><media:content url=\"").append(b)
                .append("/media/video/").append(a.id).append(".mp4\" type=\"video/mp4\" medium=\"video\"/></item>\n");
        }
        return rss(x.append("</channel>\n</rss>\n").toString());
    }

    /**
     * Live video feed: the streams of the first issue's first articles, each with its guid (the video player page
     * opens it by guid), a thumbnail, its stream (a short MP4), whether it is on air and its planned times.
     */
    private static Resp livevideo(State s, String b) {
        StringBuilder x = new StringBuilder(RSS_HEAD).append("<title>Live</title>\n<link>").append(b).append("</link>\n");
        Issue i = s.issues.shelf.get(0);
        List<Article> articles = i.articles();
        for (int k = 0; k < Math.min(2, articles.size()); k++) {
            Article a = articles.get(k);
            java.time.OffsetDateTime start = i.date.atTime(18 + k, 0).atOffset(ZoneOffset.UTC);
            x.append("<item><guid>live-").append(a.id).append("</guid><title>").append(Content.xml(a.title)).append("</title><link>")
                .append(b).append("/web/live-video-").append(a.id).append(".html</link><media:thumbnail url=\"").append(b)
                .append("/img/live/").append(a.id).append(".png\"/><media:content url=\"").append(b).append("/media/video/")
                .append(a.id).append(".mp4\" type=\"video/mp4\" medium=\"video\"/><mps:online>").append(k == 0)
                .append("</mps:online><mps:plannedOnline>").append(start).append("</mps:plannedOnline><mps:plannedOffline>")
                .append(start.plusHours(1)).append("</mps:plannedOffline></item>\n");
        }
        return rss(x.append("</channel>\n</rss>\n").toString());
    }

    /**
     * The offline action widget's archive: a page (index.html) with the first issue's articles, to read without a
     * connection; Last-Modified is the issue's date.
     */
    private static Resp offlineAction(State s) {
        Issue i = s.issues.shelf.get(0);
        StringBuilder body = new StringBuilder();
        for (Article a : i.articles()) {
            body.append("<h2>").append(Content.xml(a.title)).append("</h2><p>").append(Content.xml(a.lead)).append("</p>");
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + Content.xml(i.name) + "</title></head><body><h1>"
            + Content.xml(i.name + " " + i.date) + "</h1>" + body + "</body></html>\n";
        Resp r = new Resp(200, "application/zip", Content.zip(Map.of("index.html", html.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        r.lastModified = i.date.atTime(6, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        return r;
    }

    /** The live content tab's channel list (app/channels/ChannelXmlParser): a channel for each shelf issue's articles. */
    private static Resp liveChannels(State s, String b) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<channels>\n");
        for (Issue i : s.issues.shelf) {
            x.append("<channel><id>").append(i.id).append("</id><description>").append(Content.xml(i.name + " " + i.date))
                .append("</description><loc>").append(b).append("/web/live.html?issue=").append(i.id).append("</loc><lastmod>")
                .append(i.date).append("</lastmod></channel>\n");
        }
        return Resp.text("application/xml; charset=utf-8", x.append("</channels>\n").toString());
    }

    private static Resp live(State s, String b, String issue) {
        StringBuilder body = new StringBuilder("<ul>");
        for (Issue i : s.issues.shelf) {
            if (issue != null && !issue.equals(i.id)) continue;
            for (Article a : i.articles()) {
                body.append("<li><a href=\"").append(b).append("/article/").append(a.id).append(".html\">")
                    .append(Content.xml(a.title)).append("</a></li>");
            }
        }
        return page("Live", body.append("</ul>").toString());
    }
}
