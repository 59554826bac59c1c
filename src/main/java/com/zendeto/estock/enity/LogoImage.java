/*
 * Collects image entries from the retLt array of a response JSON; each entry holds a logo path and
 * the name of the tab it belongs to.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取logo图片的返回对象
 */
public class LogoImage extends Response {

    public LogoImage(JSONObject json) {
        super(json);
        if (json != null) {
            JSONArray array = json.optJSONArray("retLt");
            // The list is created whenever json is non-null, so getImages() returns an empty list
            // when retLt is missing or empty, and null only when json itself was null.
            images = new ArrayList<Image>();
            for (int i = 0; array != null && array.length() > 0 && i < array.length(); i++) {
                // A null array element still adds an Image whose two fields stay null.
                Image image = new Image(array.optJSONObject(i));
                if (image != null)
                    images.add(image);
            }
        }
    }

    public class Image {
        private String logo;//图片的绝对路径
        private String urlTitle;//图片对应的首页页签名称
        public String getUrlTitle() {
            return urlTitle;
        }

        public void setUrlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public Image(JSONObject json) {
            if (json != null) {
                logo = json.optString("logo");
                urlTitle = json.optString("urlTitle");
            }
        }
    }

    private List<Image> images;

    public List<Image> getImages() {
        return images;
    }
}
