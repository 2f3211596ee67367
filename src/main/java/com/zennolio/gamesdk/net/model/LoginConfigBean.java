/*
 * Gson model: data holds the float switches, the in-house device list and the menu items that
 * MenuLeft turns into rows.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * Reply of the login config query: what the float button and its menus show.
 */
public class LoginConfigBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * float_window 1 shows the float button, red_tip 1 its red dot; internal_imeis lists the
     * in-house test devices.
     */
    public static class DataBean {
        /**
         * Missing int flags read as 0, and missing arrays or lists as null; MenuLeft treats a null
         * menu as no items.
         */
        private int float_window;
        private int red_tip;
        private String[] internal_imeis;
        private List<MenuItem> menu;

        public int getFloat_window() {
            return float_window;
        }

        public int getRed_tip() {
            return red_tip;
        }

        public String[] getInternal_imeis() {
            return internal_imeis;
        }

        public List<MenuItem> getMenu() {
            return menu;
        }
    }

    /**
     * One float menu entry: its title and the page it opens.
     */
    public static class MenuItem {
        /**
         * Field names match the JSON keys Gson reads.
         */
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
