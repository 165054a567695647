package com.jalvora.id_900129101837240019.modules.mTopics;

import java.util.Date;

/**
 * Class representing the content of a specific topic.
 * Sorted by update date, newest first.
 */
public class MTopicContent implements Comparable<MTopicContent> {
    private String title;
    private String image;
    private String author;
    private boolean push;
    private String html;
    private Date createdAt;
    private Date updatedAt;

    /**
     * Class representing the content of a specific topic.
     * @param title Title of a topic
     * @param image Image of a topic
     * @param author Author of a topic
     * @param push whether the topic is checked as a notification
     * @param html is used as html of the topic page
     * @param createdAt creation date of the topic
     * @param updatedAt is used to sort topics
     */
    public MTopicContent(String title, String image, String author, boolean push, String html,
                         Date createdAt, Date updatedAt) {
        this.title = title;
        this.image = image;
        this.author = author;
        this.push = push;
        // createdAt is stored but has no effect on ordering.
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.html = html;
    }

    /**
     * @return title of topic
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return image of topic
     */
    public String getImage() {
        return image;
    }

    /**
     * @return author of topic
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @return html document of topic
     */
    public String getHtml() {
        return html;
    }

    @Override
    public int compareTo(MTopicContent m) {
        // The argument is compared against this, which reverses the natural date order. If this
        // was updated later than m, the result is negative, so this sorts first. Either updatedAt
        // being null throws.
        return m.getUpdatedAt().compareTo(updatedAt);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
