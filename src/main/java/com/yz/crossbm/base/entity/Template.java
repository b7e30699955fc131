/*
 * Parcelable holder for a recharge template's id, recharge amount and donate amount, all kept as
 * strings. writeToParcel writes the three strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.yz.crossbm.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Template implements Parcelable {

    private String templateId;
    private String rechargeAmount;
    private String donateAmount;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setDonateAmount(String donateAmount) {
        this.donateAmount = donateAmount;
    }

    public Template() {

    }

    /**
     * The reads must follow the write order in writeToParcel exactly, so a new field must be added
     * at the same position in both places or the values shift.
     */
    protected Template(Parcel in) {
        templateId = in.readString();
        rechargeAmount = in.readString();
        donateAmount = in.readString();
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeString(rechargeAmount);
        dest.writeString(donateAmount);
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getDonateAmount() {
        return donateAmount;
    }
}
