package core.app.model;

/**
 * A row of iptv_recent_watched / iptv_recent_watched_m3u; also the row model of the content lists.
 */
public class RecentWatchedItem {
    public int id;
    public String num;
    public String name;
    public String streamType;
    public String streamId;
    public String streamIcon;
    public String added;
    public String categoryId;
    public String customSid;
    public String rating;
    public String directSource;
    public String containerExtension;
    public String url;
    public String categoryName;
    public String seriesNo;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public long elapsedTime;
}
