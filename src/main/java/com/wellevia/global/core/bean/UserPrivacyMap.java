/*
 * Models privacy settings that arrive as JSON, mapped by Gson through @SerializedName keys, and
 * are passed between Android components as Parcelables. UserPrivacyMap groups a user migration
 * section, a platform migration section and an age agreement. AgeAgreement carries date bounds,
 * age ranges, a tree of text checkboxes, the current country and a country list. TextCheckbox adds
 * tree helpers. flattenItems turns the tree into a list tagged with depth, and updateCheckedState
 * pushes a state down a subtree and then recomputes each ancestor as 0 (none), 1 (all) or 2
 * (partial). Each Parcelable class here reads its fields in its Parcel constructor in exactly the
 * order its writeToParcel writes them.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.core.bean.user_privacy.PlatformMigration;
import com.wellevia.global.core.bean.user_privacy.UserMigration;

import java.util.ArrayList;
import java.util.List;

public class UserPrivacyMap implements Parcelable {

    public static final String TYPE_USER_MIGRATION = "3";
    public static final String TYPE_PLATFORM_MIGRATION = "4";
    /*年龄协议*/
    public static final String TYPE_AGE_AGREEMENT = "5";

    @Expose
    @SerializedName("userMigration")
    private UserMigration userMigration;
    @Expose
    @SerializedName("platformMigration")
    private PlatformMigration platformMigration;
    @Expose
    @SerializedName("ageAgreement")
    private AgeAgreement ageAgreement;
    /**
     * The read order must match writeToParcel exactly, because a Parcel carries no field names. A
     * section written as null comes back as null from readParcelable.
     */
    protected UserPrivacyMap(Parcel in) {
        userMigration = in.readParcelable(UserMigration.class.getClassLoader());
        platformMigration = in.readParcelable(PlatformMigration.class.getClassLoader());
        ageAgreement = in.readParcelable(AgeAgreement.class.getClassLoader());
    }

    /**
     * Android's Parcelable mechanism finds this static CREATOR field to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<UserPrivacyMap> CREATOR = new Creator<UserPrivacyMap>() {
        @Override
        public UserPrivacyMap createFromParcel(Parcel in) {
            return new UserPrivacyMap(in);
        }

        @Override
        public UserPrivacyMap[] newArray(int size) {
            return new UserPrivacyMap[size];
        }
    };

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public AgeAgreement getAgeAgreement() {
        return ageAgreement;
    }

    public PlatformMigration getPlatformMigration() {
        return platformMigration;
    }

    public UserMigration getUserMigration() {
        return userMigration;
    }

    @Override
    public String toString() {
        return "UserPrivacyMap{" +
                "userMigration=" + userMigration +
                ", platformMigration=" + platformMigration +
                ", ageAgreement=" + ageAgreement +
                '}';
    }

    /**
     * Writes the three sections in the same order the Parcel constructor reads them. Reordering
     * either side would hand one section's bytes to another.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userMigration, flags);
        dest.writeParcelable(platformMigration, flags);
        dest.writeParcelable(ageAgreement, flags);
    }

    /**
     * Settings for the age step. The four int constants are defined here but are not read by any
     * code in this class.
     */
    public static class AgeAgreement implements Parcelable {
        /**
         * 输入年龄界面
         */
        public static final int TYPE_BIRTHDAY_SELECTOR = 1;
        /**
         * 年龄输入框
         */
        public static final int TYPE_AGE_EDITOR = 2;
        /**
         * 年龄区间
         */
        public static final int TYPE_AGE_SCOPE = 3;
        /**
         * 本来单独的一个文本复选框，需要包含子元素
         */
        public static final int TYPE_SINGLE_CHECKBOX = 4;

        /**
         * Kept as raw strings exactly as received; no date parsing happens in this class.
         */
        @Expose
        @SerializedName("defaultDate")
        private String defaultDate;
        @Expose
        @SerializedName("minDate")
        private String minDate;
        @Expose
        @SerializedName("ageScopeList")
        private List<AgeScope> ageScopeList;
        @Expose
        @SerializedName("textCheckboxList")
        private List<TextCheckbox> textCheckboxList;
        @Expose
        @SerializedName("currentCountry")
        private CurrentCountry currentCountry;

        @Expose
        @SerializedName("countryList")
        private List<Country> countryList;
        public List<AgeScope> getAgeScopeList() {
            return ageScopeList;
        }

        public List<Country> getCountryList() {
            return countryList;
        }

        public CurrentCountry getCurrentCountry() {
            return currentCountry;
        }

        public String getDefaultDate() {
            return defaultDate;
        }

        public String getMinDate() {
            return minDate;
        }

        public List<TextCheckbox> getTextCheckboxList() {
            return textCheckboxList;
        }

        @Override
        public String toString() {
            return "AgeAgreement{" +
                    "defaultDate='" + defaultDate + '\'' +
                    ", minDate='" + minDate + '\'' +
                    ", ageScopeList=" + ageScopeList +
                    ", textCheckboxList=" + textCheckboxList +
                    ", currentCountry=" + currentCountry +
                    ", countryList=" + countryList +
                    '}';
        }


        /**
         * createTypedArrayList gives back null for a list written as null by writeTypedList, so
         * empty and null lists both survive the round trip.
         */
        protected AgeAgreement(Parcel in) {
            defaultDate = in.readString();
            minDate = in.readString();
            ageScopeList = in.createTypedArrayList(AgeScope.CREATOR);
            textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
            currentCountry = in.readParcelable(CurrentCountry.class.getClassLoader());
            countryList = in.createTypedArrayList(Country.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(defaultDate);
            dest.writeString(minDate);
            dest.writeTypedList(ageScopeList);
            dest.writeTypedList(textCheckboxList);
            // currentCountry is written between the typed lists, and the constructor reads it in
            // the same position.
            dest.writeParcelable(currentCountry, flags);
            dest.writeTypedList(countryList);
        }

        public static final Creator<AgeAgreement> CREATOR = new Creator<AgeAgreement>() {
            @Override
            public AgeAgreement createFromParcel(Parcel in) {
                return new AgeAgreement(in);
            }

            @Override
            public AgeAgreement[] newArray(int size) {
                return new AgeAgreement[size];
            }
        };

        /**
         * The country of the current user. type is a boxed Integer so that a missing value can
         * stay null.
         */
        public static class CurrentCountry implements Parcelable {
            @Expose
            @SerializedName("type")
            private Integer type;
            @Expose
            @SerializedName("countryCode")
            private String countryCode;
            @Expose
            @SerializedName("countryName")
            private String countryName;

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            public Integer getType() {
                return type;
            }

            @Override
            public String toString() {
                return "CurrentCountry{" +
                        "type=" + type +
                        ", countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }


            /**
             * A presence byte comes first: 0 means type was null, anything else means an int
             * follows. This matches the two branches in writeToParcel.
             */
            protected CurrentCountry(Parcel in) {
                if (in.readByte() == 0) {
                    type = null;
                } else {
                    type = in.readInt();
                }
                countryCode = in.readString();
                countryName = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Parcel has no direct way to write a nullable Integer, so a 0 or 1 marker byte
                // records whether an int follows.
                if (type == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(type);
                }
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }

            public static final Creator<CurrentCountry> CREATOR = new Creator<CurrentCountry>() {
                @Override
                public CurrentCountry createFromParcel(Parcel in) {
                    return new CurrentCountry(in);
                }

                @Override
                public CurrentCountry[] newArray(int size) {
                    return new CurrentCountry[size];
                }
            };
        }

        /**
         * One node in a tree of checkbox texts. Children live in textCheckboxList. level and state
         * are filled in locally by the helpers below and are also written to the Parcel.
         */
        public static class TextCheckbox implements Parcelable {
            @SerializedName("content")
            private String content;
            @SerializedName("id")
            public int id;
            @SerializedName("needCheck")
            public int needCheck;
            @Expose
            @SerializedName("textCheckboxList")
            private List<TextCheckbox> textCheckboxList = new ArrayList<>();

            /**
             * Depth of this node as last assigned by flattenItems, counted from whatever starting
             * level the caller passed in.
             */
            private int level;
            /**
             * Public so the static helpers can set it directly. updateParentCheckedState writes 0,
             * 1 or 2 into it through areAllChildrenChecked.
             */
            public int state;

            //0，都不选中
            //1，全选
            //2，半选
            public int getState() {
                return state;
            }

            /**
             * Reads the child list recursively through this same CREATOR, so a nested tree is
             * rebuilt node by node in pre-order.
             */
            protected TextCheckbox(Parcel in) {
                content = in.readString();
                id = in.readInt();
                needCheck = in.readInt();
                textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
                level = in.readInt();
                state = in.readInt();
            }

            public static final Creator<TextCheckbox> CREATOR = new Creator<TextCheckbox>() {
                @Override
                public TextCheckbox createFromParcel(Parcel in) {
                    return new TextCheckbox(in);
                }

                @Override
                public TextCheckbox[] newArray(int size) {
                    return new TextCheckbox[size];
                }
            };

            /**
             * Walks the tree depth-first, adding each node before its children. It also mutates
             * each node's level. The returned list is new, but it holds the same node objects. For
             * example, [A with children [B, C]] at level 0 gives [A(0), B(1), C(1)]. An empty list
             * gives an empty result.
             */
            public static List<TextCheckbox> flattenItems(List<TextCheckbox> items, int level) {
                List<TextCheckbox> flattenedItems = new ArrayList<>();
                for (TextCheckbox item : items) {
                    item.level = level;
                    flattenedItems.add(item);
                    // Leaves, whose child list is null or empty, add nothing beyond themselves.
                    if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                        flattenedItems.addAll(flattenItems(item.getTextCheckboxList(), level + 1));
                    }
                }
                return flattenedItems;
            }

            /**
             * Sets the item and all its descendants to state, then recomputes the states of
             * the ancestors found in items. A null or empty list or a null item returns items
             * untouched. The list returned is the one passed in.
             */
            public static List<TextCheckbox> updateCheckedState(List<TextCheckbox> items, TextCheckbox item, int state) {
                if (items == null || items.isEmpty() || item == null) {
                    return items;
                }
                // Children must be updated before the parent pass runs, because
                // areAllChildrenChecked reads the children's new states.
                item.setCheckedRecursive(state);
                updateParentCheckedState(items, item);
                return items;
            }

            /**
             * Looks through items, and recursively their children, for the node whose child list
             * contains changedItem. contains relies on equals, which this class does not override,
             * so the match is by identity. After updating that parent, it looks for the parent's
             * own parent from the root list again and stops scanning this level.
             */
            private static void updateParentCheckedState(List<TextCheckbox> items, TextCheckbox changedItem) {
                updateParentCheckedState(items, items, changedItem);
            }

            /**
             * root is carried along unchanged so that, once a parent is found, the search for that
             * parent's own parent restarts from the top of the tree.
             */
            private static void updateParentCheckedState(List<TextCheckbox> root, List<TextCheckbox> items, TextCheckbox changedItem) {
                for (TextCheckbox item : items) {
                    // The break ends the scan only at this level; an enclosing level that called
                    // in here keeps iterating over its remaining siblings afterwards.
                    if (item.getTextCheckboxList() != null && item.getTextCheckboxList().contains(changedItem)) {
                        item.state = item.areAllChildrenChecked();
                        // Climbing ends when the item reached is a top-level node: no node's child
                        // list contains it, so this search finds nothing and returns.
                        updateParentCheckedState(root, root, item);
                        break;
                    }
                    // The parent of changedItem may sit deeper in the tree, so each non-empty
                    // subtree is searched as well.
                    if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                        updateParentCheckedState(root, item.getTextCheckboxList(), changedItem);
                    }
                }
            }

            /**
             * A child with state 2 makes the result 2. For child states [1, 0] it gives 2, for
             * [0, 2] it gives 2, and for [1, 2] it gives 2. An empty child list gives
             * 1.
             */
            public int areAllChildrenChecked() {
                // The flags start as allChecked true and hasPartiallyChecked false, so [1, 1]
                // gives 1 and [0, 0] gives 0. A state other than 0, 1 or 2 changes neither flag;
                // for example, [3] gives 1.
                boolean hasPartiallyChecked = false;
                boolean allChecked = true;
                for (TextCheckbox child : textCheckboxList) {
                    if (child.state == 0) {
                        allChecked = false;
                    } else if (child.state == 1) {
                        hasPartiallyChecked = true;
                    } else if (child.state == 2) {
                        allChecked = false;
                        hasPartiallyChecked = true;
                    }
                }
                if (allChecked) {
                    return 1;
                } else if (hasPartiallyChecked) {
                    return 2;
                } else {
                    return 0;
                }
            }


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                dest.writeInt(id);
                dest.writeInt(needCheck);
                dest.writeTypedList(textCheckboxList);
                dest.writeInt(level);
                dest.writeInt(state);
            }

            public int getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getContent() {
                return content;
            }

            public List<TextCheckbox> getTextCheckboxList() {
                return textCheckboxList;
            }

            @Override
            public String toString() {
                return "TextCheckboxList{" +
                        "state='" + state  +
                        "'content='" + content + '\'' +
                        ", textCheckboxList=" + textCheckboxList +
                        '}';
            }

            /**
             * Gives the whole subtree the same state, one recursive call per level. A null child
             * list simply ends the descent.
             */
            public void setCheckedRecursive(int state) {
                this.state = state;
                if (textCheckboxList != null) {
                    for (TextCheckbox childItem : textCheckboxList) {
                        childItem.setCheckedRecursive(state);
                    }
                }
            }


        }

        /**
         * One entry of the selectable country list: a code and a display name.
         */
        public static class Country implements Parcelable {
            @SerializedName("countryCode")
            private String countryCode;

            @SerializedName("countryName")
            private String countryName;

            public String getCountryCode() {
                return countryCode;
            }

            public String getCountryName() {
                return countryName;
            }

            protected Country(Parcel in) {
                countryCode = in.readString();
                countryName = in.readString();
            }

            public static final Creator<Country> CREATOR = new Creator<Country>() {
                @Override
                public Country createFromParcel(Parcel in) {
                    return new Country(in);
                }

                @Override
                public Country[] newArray(int size) {
                    return new Country[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(countryCode);
                dest.writeString(countryName);
            }

            @Override
            public String toString() {
                return "CountryList{" +
                        "countryCode='" + countryCode + '\'' +
                        ", countryName='" + countryName + '\'' +
                        '}';
            }

        }

        /**
         * One selectable age range. id is a boxed Integer, so it may be null, and that null is
         * kept through parceling by a presence byte.
         */
        public static class AgeScope implements Parcelable {
            @Expose
            @SerializedName("content")
            private String content;
            @Expose
            @SerializedName("id")
            private Integer id;

            public String getContent() {
                return content;
            }

            public Integer getId() {
                return id;
            }

            @Override
            public String toString() {
                return "AgeScopeList{" +
                        "content='" + content + '\'' +
                        ", id=" + id +
                        '}';
            }

            /**
             * content is read first, and then the presence byte decides whether an int id follows,
             * mirroring writeToParcel.
             */
            protected AgeScope(Parcel in) {
                content = in.readString();
                if (in.readByte() == 0) {
                    id = null;
                } else {
                    id = in.readInt();
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                // Writes the marker byte 0 when id is null, or 1 followed by the int otherwise, so
                // the reader can tell the two apart.
                if (id == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    dest.writeInt(id);
                }
            }

            public static final Creator<AgeScope> CREATOR = new Creator<AgeScope>() {
                @Override
                public AgeScope createFromParcel(Parcel in) {
                    return new AgeScope(in);
                }

                @Override
                public AgeScope[] newArray(int size) {
                    return new AgeScope[size];
                }
            };
        }

    }

}
