/*
 * Models an item that fastjson deserializes and that can sit in typed lists as a ViewTypeItem,
 * with its pictures held as NordaNixImage entries. Its four type-code constants are produced by
 * StringDecryptor once, when the class loads. isDefaultType compares nordanixType against one of
 * them without regard to case.
 */
package app.nordanix;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import app.model.ViewTypeItem;
import app.resources.ids.StringDecryptor;

public class NordaNixInfo extends ViewTypeItem {

    /**
     * Only TYPE_CODE_A is read in this class, by isDefaultType; the other codes are public so
     * callers can compare nordanixType against them.
     */
    public static final String TYPE_CODE_B = StringDecryptor.decrypt(new byte[]{-73}, new byte[]{-123, -110});
    public static final String TYPE_CODE_C = StringDecryptor.decrypt(new byte[]{-128}, new byte[]{-77, 124});
    public static final String TYPE_CODE_D = StringDecryptor.decrypt(new byte[]{7}, new byte[]{51, 65});
    public static final String TYPE_CODE_A = StringDecryptor.decrypt(new byte[]{-33}, new byte[]{});

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "nordaNixName")
    public String nordaNixName;
    @JSONField(name = "staticPics")
    public ArrayList<NordaNixImage> staticPics;
    @JSONField(name = "descriptionRichText")
    public String descriptionRichText;
    @JSONField(name = "nordaNixDescription")
    public String nordaNixDescription;
    @JSONField(name = "nordaNixNote")
    public String nordaNixNote;
    @JSONField(name = "nordanixType")
    public String nordanixType;
    @JSONField(name = "nordaNixCardCode")
    public String nordaNixCardCode;
    @JSONField(name = "categoryJoinStr")
    public String categoryJoinStr;
    /**
     * A primitive long, so a reply without this key leaves it at 0.
     */
    @JSONField(name = "updateTimeMillis")
    public long updateTimeMillis;

    // An empty type counts the same as TYPE_CODE_A
    public boolean isDefaultType() {
        // equalsIgnoreCase is called on the constant, so values that differ only in letter case
        // still match.
        return TextUtils.isEmpty(this.nordanixType) || TYPE_CODE_A.equalsIgnoreCase(this.nordanixType);
    }


}
