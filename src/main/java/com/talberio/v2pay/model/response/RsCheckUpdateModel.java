/*
 * Holds the fields of an update-check response under their snake_case names, each with a plain
 * setter and getter and no validation. has_new_version is an int, so it is read as a number rather
 * than a flag, and file_size is kept as text. Every field stays 0 or null until it is set.
 */
package com.talberio.v2pay.model.response;

public class RsCheckUpdateModel {

    private int has_new_version;
    private String version;
    private String update_inf;
    private String download_url;
    private String file_size;
    private String update_tag;

    public void setHas_new_version(int has_new_version) {
        this.has_new_version = has_new_version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdate_inf(String update_inf) {
        this.update_inf = update_inf;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setUpdate_tag(String update_tag) {
        this.update_tag = update_tag;
    }

    public int getHas_new_version() {
        return has_new_version;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdate_inf() {
        return update_inf;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getUpdate_tag() {
        return update_tag;
    }
}
