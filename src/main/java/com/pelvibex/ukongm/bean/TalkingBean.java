package com.pelvibex.ukongm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One chat message (openim/getMessageList, list). type 1 is text and 2 an image URL or local path
 * in content. itemType is set by the app and picks the bubble: 3 own, 4 the partner's.
 */
public class TalkingBean implements MultiItemEntity {
    private String member_id;
    private String headerpic;
    private String content;
    private int type;
    private String create_time;
    private int itemType;

    public String getMember_id() {
        return member_id;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public void setHeaderpic(String headerpic) {
        this.headerpic = headerpic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
