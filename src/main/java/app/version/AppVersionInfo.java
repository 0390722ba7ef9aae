/*
 * Adds update-policy fields to AppDownloadInfo and turns its int flags into booleans. An update is
 * required only when mustUpdateFlag is 1, and a subjectId of 0 means there is none.
 */
package app.version;

import com.alibaba.fastjson.annotation.JSONField;

public class AppVersionInfo extends AppDownloadInfo {

    @JSONField(name = "must_update_flag")
    public int mustUpdateFlag;
    @JSONField(name = "whatsnew")
    public String whatsNew;
    @JSONField(name = "updateDetails")
    public String updateDetails;
    @JSONField(name = "released_datetime")
    public long releasedDateTime;
    @JSONField(name = "openFlag")
    public int openFlag;
    @JSONField(name = "subjectId")
    public int subjectId;


    public boolean isMustUpdate() {
        return this.mustUpdateFlag == 1;
    }

    /**
     * True for any openFlag other than exactly 1, including 0 when the key is absent.
     */
    public boolean isNotOpen() {
        return this.openFlag != 1;
    }

    public boolean hasSubjectId() {
        return this.subjectId != 0;
    }
}
