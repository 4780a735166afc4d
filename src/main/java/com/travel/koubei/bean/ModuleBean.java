/*
 * Wraps a list of modules, each a module key, a title and an image resource id, which can move
 * between Android components either as Serializable or as Parcelable. The parcel constructor and
 * writeToParcel must keep the same field order, because a Parcel reads values back in the order
 * they were written.
 */
package com.travel.koubei.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the shop tab's product modules.
 */
public class ModuleBean extends BaseEntity {

    private List<ModulesBean> modules;

    public List<ModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<ModulesBean> modules) {
        this.modules = modules;
    }

    public static class ModulesBean implements Serializable, Parcelable {

        private String module;
        private String title;
        /**
         * An Android resource id held as an int; it stays 0 until setImageRes is called.
         */
        private int imageRes;

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getImageRes() {
            return imageRes;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public ModulesBean() {
        }

        /**
         * Reads module, title and imageRes in exactly the order writeToParcel writes them;
         * swapping any two reads would put values into the wrong fields.
         */
        protected ModulesBean(Parcel in) {
            module = in.readString();
            title = in.readString();
            imageRes = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(module);
            dest.writeString(title);
            dest.writeInt(imageRes);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this public static CREATOR field; it rebuilds each entry through the
         * parcel constructor and sizes arrays for bulk reads.
         */
        public static final Creator<ModulesBean> CREATOR = new Creator<ModulesBean>() {
            @Override
            public ModulesBean createFromParcel(Parcel in) {
                return new ModulesBean(in);
            }

            @Override
            public ModulesBean[] newArray(int size) {
                return new ModulesBean[size];
            }
        };
    }
}
