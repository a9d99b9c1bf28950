package models;

/**
 * One blog post: when it was published, its address and title. The content is taken but not kept:
 * the list shows only title and date.
 */
public class BlogPost {
    String published, url, title;

    public BlogPost(String published, String url, String title, String content) {
        this.published = published;
        this.url = url;
        this.title = title;
    }

    public String getPublished() {
        return published;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
