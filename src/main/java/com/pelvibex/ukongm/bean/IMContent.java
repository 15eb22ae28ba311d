package com.pelvibex.ukongm.bean;

import java.io.Serializable;

/**
 * One message of an invitation's conversation (a partakeList entry); held by the Serializable
 * Joiner.
 */
public class IMContent implements Serializable {
    private String id;
    private String content;
    private String headerPic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }
}
