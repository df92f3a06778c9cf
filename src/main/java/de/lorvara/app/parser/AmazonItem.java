/*
 * A mutable holder for one product that is filled field by field and read back unchanged.
 */
package de.lorvara.app.parser;

/**
 * One product that AmazonJSONParser reads.
 */
public class AmazonItem {

    private String imageUrl;
    /**
     * Kept as the source's text rather than a number, so no arithmetic or re-formatting is done on
     * it.
     */
    private String price;
    private String title;
    private String link;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
