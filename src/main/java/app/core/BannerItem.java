package app.core;

/**
 * One banner from the server's operation list: picture, the link it opens and its title.
 */
public class BannerItem {
    public String id;
    public String imageUrl;
    public String link;
    public String title;
}
