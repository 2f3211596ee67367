/*
 * Gson fills agreement_url from the same-named JSON key; it is null if absent.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Reply of the update query: the user agreement page to show.
 */
public class ConfigBean extends BaseData {

    private String agreement_url;

    public String getAgreement_url() {
        return agreement_url;
    }
}
