/*
 * Shapes a report body for Gson: a role id under "roleid" and an "ext" object carrying counter,
 * reason and name as strings.
 */
package com.wellevia.onegameguard.bean;

import com.wellevia.google.gson.annotations.Expose;
import com.wellevia.google.gson.annotations.SerializedName;

public class ReportPayload {

    @SerializedName("roleid")
    @Expose
    public String roleId;

    @SerializedName("ext")
    @Expose
    public ReportExt ext;

    public static class ReportExt {

        @SerializedName("counter")
        @Expose
        public String counter;

        @SerializedName("reason")
        @Expose
        public String reason;

        @SerializedName("name")
        @Expose
        public String name;
    }
}
