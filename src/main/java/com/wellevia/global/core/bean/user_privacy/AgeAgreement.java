/*
 * Models age-gate and privacy-consent data read from JSON by Gson, as a tree of Parcelable nested
 * types: the outer object holds dates, age options, two checkbox trees, country data and guardian
 * status. Each class writes and reads its fields in one fixed order through writeToParcel and its
 * Parcel constructor, and nullable Integer fields are preceded by a presence byte. TextCheckbox
 * also carries UI state: flattenItems records each item's depth, updateCheckedState pushes a state
 * down a subtree and then recomputes each ancestor from its children, and updateCheckBoxVisibility
 * sets a display flag across a tree. The nested enums turn raw status strings into constants.
 */
package com.wellevia.global.core.bean.user_privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Function description: 用户隐私请求的返回数据结果
 */
public class AgeAgreement implements Parcelable {
    // 年龄来源选择
    public static final int TYPE_BIRTHDAY_SELECTOR = 1;
    public static final int TYPE_AGE_EDITOR = 2;
    public static final int TYPE_AGE_SCOPE = 3;

    // 单选项
    public static final int TYPE_SINGLE_CHECKBOX = 4;

    // 多选项
    public static final int TYPE_SEEKBAR = 6;

    /**
     * Both dates are kept as raw strings; nothing in this class parses or checks them.
     */
    @Expose
    @SerializedName("defaultDateV2")
    private String defaultDateV2;                               //默认的生日，当为null时默认为当前日期

    @Expose
    @SerializedName("minDateV2")
    private String minDateV2;                                   //最小生日日期

    @Expose
    @SerializedName("ageScopeList")
    private List<AgeScope> ageScopeList;

    /**
     * 用于记录是否需要阅读协议，存在多级选项，有些需要多选，有些需要单选
     */
    @Expose
    @SerializedName("textCheckboxList")
    private List<TextCheckbox> textCheckboxList;
    /**
     * readThenAgreeList uses the same TextCheckbox tree type as textCheckboxList and is parcelled
     * with the same creator, so the tree helpers work on either list.
     */
    @Expose
    @SerializedName("readThenAgreeList")
    private List<TextCheckbox> readThenAgreeList;


    @Expose
    @SerializedName("currentCountry")
    private CurrentCountry currentCountry;

    @Expose
    @SerializedName("countryList")
    private List<Country> countryList;

    /**
     * A primitive int, so it is never null; it is the first value in the parcel.
     */
    @Expose
    @SerializedName("guardianVerifyMethod")
    private int guardianVerifyMethod;

    @Expose
    @SerializedName("kidGuardianInfo")
    private KidGuardianInfo kidGuardianInfo;

    public String getDefaultDateV2() {
        return defaultDateV2;
    }

    public String getMinDateV2() {
        return minDateV2;
    }

    public List<AgeScope> getAgeScopeList() {
        return ageScopeList;
    }

    public List<TextCheckbox> getTextCheckboxList() {
        return textCheckboxList;
    }

    public List<TextCheckbox> getReadThenAgreeList() {
        return readThenAgreeList;
    }

    public CurrentCountry getCurrentCountry() {
        return currentCountry;
    }

    public List<Country> getCountryList() {
        return countryList;
    }

    public int getGuardianVerifyMethod() {
        return guardianVerifyMethod;
    }

    public KidGuardianInfo getKidGuardianInfo() {
        return kidGuardianInfo;
    }

    @Override
    public String toString() {
        return "AgeAgreement{" +
                "defaultDateV2='" + defaultDateV2 + '\'' +
                ", minDateV2='" + minDateV2 + '\'' +
                ", ageScopeList=" + ageScopeList +
                ", textCheckboxList=" + textCheckboxList +
                ", readThenAgreeList=" + readThenAgreeList +
                ", currentCountry=" + currentCountry +
                ", countryList=" + countryList +
                ", guardianVerifyMethod=" + guardianVerifyMethod +
                ", kidGuardianInfo=" + kidGuardianInfo +
                '}';
    }


    /**
     * Reads must follow exactly the order writeToParcel uses: guardianVerifyMethod,
     * kidGuardianInfo, the two dates, the three lists, currentCountry, countryList. This order
     * differs from the declaration order, so a new field needs its read and its write added at the
     * same position.
     */
    protected AgeAgreement(Parcel in) {
        guardianVerifyMethod = in.readInt();
        // readParcelable is given the nested class's loader so the stored class can be resolved; a
        // null written by writeParcelable comes back as null.
        kidGuardianInfo = in.readParcelable(KidGuardianInfo.class.getClassLoader());
        defaultDateV2 = in.readString();
        minDateV2 = in.readString();
        // createTypedArrayList rebuilds each element through the element type's CREATOR; a list
        // written as null comes back as null, not as an empty list.
        ageScopeList = in.createTypedArrayList(AgeScope.CREATOR);
        textCheckboxList = in.createTypedArrayList(TextCheckbox.CREATOR);
        readThenAgreeList = in.createTypedArrayList(TextCheckbox.CREATOR);
        currentCountry = in.readParcelable(CurrentCountry.class.getClassLoader());
        countryList = in.createTypedArrayList(Country.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guardianVerifyMethod);
        dest.writeParcelable(kidGuardianInfo, flags);
        dest.writeString(defaultDateV2);
        dest.writeString(minDateV2);
        dest.writeTypedList(ageScopeList);
        dest.writeTypedList(textCheckboxList);
        dest.writeTypedList(readThenAgreeList);
        dest.writeParcelable(currentCountry, flags);
        dest.writeTypedList(countryList);
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild AgeAgreement objects from a Parcel; newArray
     * supplies typed arrays of the right size.
     */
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
     * Keeps both statuses as raw strings; the nested enums' fromString methods map them to
     * constants.
     */
    public static class KidGuardianInfo implements Parcelable {

        @Expose
        @SerializedName("verifyStatus")
        private String verifyStatus;

        @Expose
        @SerializedName("appealState")
        private String appealState;

        public KidGuardianInfo() {
        }

        public String getAppealState() {
            return appealState;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        @Override
        public String toString() {
            return "KidGuardianInfo{" +
                    "verifyStatus='" + verifyStatus + '\'' +
                    '}';
        }

        /**
         * Reads verifyStatus and then appealState, the same order writeToParcel writes them.
         */
        protected KidGuardianInfo(Parcel in) {
            verifyStatus = in.readString();
            appealState = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verifyStatus);
            dest.writeString(appealState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<KidGuardianInfo> CREATOR = new Creator<KidGuardianInfo>() {
            @Override
            public KidGuardianInfo createFromParcel(Parcel in) {
                return new KidGuardianInfo(in);
            }

            @Override
            public KidGuardianInfo[] newArray(int size) {
                return new KidGuardianInfo[size];
            }
        };

        public enum VerifyStatus {

            UNVERIFIED, // 未验证或未发送认证邮箱

            PENDING, // 认证电子邮件已发送，等待验证

            PASS, //  已验证

            FAIL, // 验证结果失败

            ADULT; // 已验证是成人

            /**
             * Matching is exact and case-sensitive: "PASS" gives PASS, while "pass" or any unknown
             * text gives null. A null argument throws NullPointerException, because a switch on a
             * String dereferences it.
             */
            public static VerifyStatus fromString(String value) {
                switch (value) {
                    case "UNVERIFIED":
                        return UNVERIFIED;
                    case "PENDING":
                        return PENDING;
                    case "PASS":
                        return PASS;
                    case "FAIL":
                        return FAIL;
                    case "ADULT":
                        return ADULT;
                    default:
                        return null;
                }
            }
        }

        public enum AppealStatus {

            UNVERIFIED, // 未申诉

            PENDING, // 申诉授权书信息已提交，等待验证

            IN_PROGRESS, // 审核中

            PASS, // 申诉通过

            FAIL; // 申诉失败

            /**
             * Follows the same rules as VerifyStatus.fromString. UNVERIFIED, PENDING, PASS and
             * FAIL exist in both enums, so the same string maps to a different constant depending
             * on which field it was read from.
             */
            public static AppealStatus fromString(String value) {
                switch (value) {
                    case "UNVERIFIED":
                        return UNVERIFIED;
                    case "PENDING":
                        return PENDING;
                    case "IN_PROGRESS":
                        return IN_PROGRESS;
                    case "PASS":
                        return PASS;
                    case "FAIL":
                        return FAIL;
                    default:
                        return null;
                }

            }
        }
    }

    /**
     * One selectable age option with its display text and a nullable id.
     */
    public static class AgeScope implements Parcelable {

        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("id")
        private Integer id;

        /**
         * A leading byte records whether id was present: 0 restores null, and any other byte reads
         * the int that follows. writeToParcel writes 0 or 1 to match, so a null id survives a
         * round trip instead of turning into 0.
         */
        protected AgeScope(Parcel in) {
            content = in.readString();
            if (in.readByte() == 0) {
                id = null;
            } else {
                id = in.readInt();
            }
        }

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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            if (id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(id);
            }
        }

        @Override
        public int describeContents() {
            return 0;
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


    /**
     * 隐私协议（多层级）
     */
    public static class TextCheckbox implements Parcelable {

        @SerializedName("content")
        private String content;

        @SerializedName("id")
        public int id;

        @SerializedName("needCheck")
        public int needCheck;
        /**
         * Children use the same type, so the tree can have any depth. The list starts empty, but
         * the helpers below still check it for null before recursing.
         */
        @Expose
        @SerializedName("textCheckboxList")
        private List<TextCheckbox> textCheckboxList = new ArrayList<>();
        /**
         * 是否显示CheckBox
         */
        public transient boolean isCheckBox = true;

        /**
         * Holds the depth written by flattenItems: with a start of 0, top items get 0 and their
         * children 1. It is parcelled but has no JSON annotation.
         */
        private int level;
        /**
         * 0 means unchecked, 1 checked and 2 partly checked. setCheckedRecursive and
         * areAllChildrenChecked write it.
         */
        public int state;


        /**
         * Field initializers run before this body. isCheckBox is transient and not parcelled, so
         * after a round trip it is true again whatever it was before. The initial empty child list
         * is replaced by whatever the parcel holds.
         */
        protected TextCheckbox(Parcel in) {
            content = in.readString();
            id = in.readInt();
            needCheck = in.readInt();
            // Children are read through this same CREATOR, so the whole subtree comes back with
            // its states and levels.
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

        // 获取 content 字段的方法
        public String getContent() {
            return content;
        }

        // 获取 id 字段的方法
        public int getId() {
            return id;
        }

        // 获取 textCheckboxList 字段的方法
        public List<TextCheckbox> getTextCheckboxList() {
            return textCheckboxList;
        }

        // 获取 level 字段的方法
        public int getLevel() {
            return level;
        }

        public int getState() {
            return state;
        }

        // 将多层级列表展开为单层列表，并记录每一项的层级
        public static List<TextCheckbox> flattenItems(List<TextCheckbox> items, int level) {
            // Walks the tree depth-first and adds each item before its children. It writes level
            // onto the original objects, so the result shares items with the tree. For example,
            // [A[B, C[D]], E] with level 0 gives A0, B1, C1, D2, E0. items must not be null.
            List<TextCheckbox> result = new ArrayList<>();
            for (TextCheckbox item : items) {
                item.level = level;
                result.add(item);
                if (item.getTextCheckboxList() != null && !item.getTextCheckboxList().isEmpty()) {
                    result.addAll(flattenItems(item.getTextCheckboxList(), level + 1));
                }
            }
            return result;
        }

        /**
         * 更新checkBox是否显示
         */
        public static List<TextCheckbox> updateCheckBoxVisibility(List<TextCheckbox> items, boolean isCheckBox) {
            // A null or empty list is returned unchanged. Otherwise the flag is set in place on
            // every item at every depth, and the same list instance is returned.
            if (items == null || items.isEmpty()) {
                return items;
            }
            for (TextCheckbox item : items) {
                item.isCheckBox = isCheckBox;
                if (item.textCheckboxList != null) {
                    updateCheckBoxVisibility(item.textCheckboxList, isCheckBox);
                }
            }
            return items;
        }

        /**
         * 更新selectBox选中状态
         */
        public static List<TextCheckbox> updateCheckedState(List<TextCheckbox> items, TextCheckbox item, int state) {
            // Nothing changes when the list is null or empty or the item is null.
            if (items == null || items.isEmpty() || item == null) {
                return items;
            }

            // This must run before the parent update, because areAllChildrenChecked reads the
            // children's new states.
            item.setCheckedRecursive(state); // 设置自身及其所有子项的状态
            // Example with tree A[B, C[D, E]], all at 0: checking D with state 1 makes C 2 (D
            // checked, E not) and A 2. Checking E as well makes C 1, while A stays 2 because B is
            // still 0.
            updateParentCheckedState(items, item); // 更新所有父项状态

            return items;
        }

        private static void updateParentCheckedState(List<TextCheckbox> items, TextCheckbox item) {
            // The two-list overload keeps the root, so after one parent is updated the search for
            // that parent's own parent can restart from the top.
            updateParentCheckedState(items, items, item);
        }

        private static void updateParentCheckedState(List<TextCheckbox> root, List<TextCheckbox> items, TextCheckbox item) {
            // Searches for the list that directly holds item. contains compares with equals, which
            // this class does not override, so the match is by object identity and item must come
            // from this same tree.
            for (TextCheckbox parent : items) {
                if (parent.textCheckboxList != null && parent.textCheckboxList.contains(item)) {
                    // The found parent is recomputed from its children, and then the search
                    // repeats from the root for that parent. A top-level item sits in no child
                    // list, so the chain stops there. break skips the remaining siblings at this
                    // level.
                    parent.state = parent.areAllChildrenChecked(); // 更新父项状态
                    updateParentCheckedState(root, root, parent); // 递归更新父项的父项状态
                    break;
                } else if (parent.textCheckboxList != null && !parent.textCheckboxList.isEmpty()) {
                    // Descends into this subtree and then carries on with later siblings, so one
                    // search can visit the whole tree, and each ancestor level starts a new search
                    // from the root.
                    updateParentCheckedState(root, parent.textCheckboxList, item); // 继续递归查找
                }
            }
        }

        /**
         * 根据子节点的状态计算父节点的状态:
         * PS：0-未勾选；1-勾选；2-部分勾选；
         * a、子节点中没有未勾选的节点，父节点勾选
         * b、子节点中有未勾选的节点，也有勾选的节点，父节点部分勾选
         * c、其他情况父节点不勾选
         */
        public int areAllChildrenChecked() {
            // textCheckboxList must not be null. An empty child list returns 1, because no child
            // clears noneUnChecked.
            boolean noneUnChecked = true; // 是否不包含非选中状态的子类

            boolean containsChecked = false;// 是否包含选中状态的子类
            for (TextCheckbox child : textCheckboxList) {
                // A child with state 2 sets containsChecked and clears noneUnChecked. State 1 only
                // sets containsChecked, state 0 only clears noneUnChecked, and any other value
                // changes neither flag.
                int state = child.state;
                if (state == 2) {
                    containsChecked = true;
                }
                if (state == 1) {
                    containsChecked = true;
                    continue;
                }
                if (state == 0 || state == 2) {
                    noneUnChecked = false;
                }
            }
            // Traces: [1,1] returns 1; [1,0] and [2,1] return 2; [0,0] returns 0.
            if (noneUnChecked) {
                return 1;
            }
            if (containsChecked) {
                return 2;
            }
            return 0;
        }

        // 设置 checked 状态并递归设置所有子项
        public void setCheckedRecursive(int state) {
            // Sets the whole subtree, not just the direct children; a null child list ends the
            // recursion at that node.
            this.state = state;
            if (this.textCheckboxList != null) {
                for (TextCheckbox child : this.textCheckboxList) {
                    child.setCheckedRecursive(state);
                }
            }
        }


        @Override
        public String toString() {
            return "TextCheckboxList{" +
                    "state='" + state + '\'' +
                    "content='" + content + '\'' +
                    ", textCheckboxList=" + textCheckboxList +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order content, id, needCheck, children, level, state must match
            // TextCheckbox(Parcel); isCheckBox is not written.
            dest.writeString(content);
            dest.writeInt(id);
            dest.writeInt(needCheck);
            dest.writeTypedList(textCheckboxList);
            dest.writeInt(level);
            dest.writeInt(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

    /**
     * All numeric fields are Integer rather than int, so values missing from the JSON stay null.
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

        @Expose
        @SerializedName("shouldDisplayAgeGate")
        private Integer shouldDisplayAgeGate;

        @Expose
        @SerializedName("showSelectCountry")
        private Integer showSelectCountry;

        @Expose
        @SerializedName("countryType")
        private Integer countryType;

        /**
         * Each of the four Integer fields is preceded by a presence byte (0 means null); the two
         * strings are read directly. The order type, countryCode, countryName,
         * shouldDisplayAgeGate, showSelectCountry, countryType must match writeToParcel.
         */
        protected CurrentCountry(Parcel in) {
            if (in.readByte() == 0) {
                type = null;
            } else {
                type = in.readInt();
            }
            countryCode = in.readString();
            countryName = in.readString();
            if (in.readByte() == 0) {
                shouldDisplayAgeGate = null;
            } else {
                shouldDisplayAgeGate = in.readInt();
            }
            if (in.readByte() == 0) {
                showSelectCountry = null;
            } else {
                showSelectCountry = in.readInt();
            }
            if (in.readByte() == 0) {
                countryType = null;
            } else {
                countryType = in.readInt();
            }
        }

        public Integer getType() {
            return type;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public Integer getShouldDisplayAgeGate() {
            return shouldDisplayAgeGate;
        }

        public Integer getShowSelectCountry() {
            return showSelectCountry;
        }

        public Integer getCountryType() {
            return countryType;
        }

        @Override
        public String toString() {
            return "CurrentCountry{" +
                    "type=" + type +
                    ", countryCode='" + countryCode + '\'' +
                    ", countryName='" + countryName + '\'' +
                    ", shouldDisplayAgeGate=" + shouldDisplayAgeGate +
                    ", showSelectCountry=" + showSelectCountry +
                    ", countryType=" + countryType +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writing 1 before the int lets the reader tell a stored 0 from a missing value.
            if (type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(type);
            }
            dest.writeString(countryCode);
            dest.writeString(countryName);
            if (shouldDisplayAgeGate == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(shouldDisplayAgeGate);
            }
            if (showSelectCountry == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(showSelectCountry);
            }
            if (countryType == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(countryType);
            }
        }

        @Override
        public int describeContents() {
            return 0;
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
     * Unlike the other nested types, Country can also be built directly from a code and a name,
     * and its Parcel constructor is public.
     */
    public static class Country implements Parcelable {

        @SerializedName("countryCode")
        private String countryCode;

        @SerializedName("countryName")
        private String countryName;

        /**
         * Reads countryCode and then countryName, the order writeToParcel uses.
         */
        public Country(Parcel in) {
            countryCode = in.readString();
            countryName = in.readString();
        }

        /**
         * 构造函数，用于创建 Country 对象。
         *
         * @param countryCode 国家代码
         * @param countryName 国家名称
         */
        public Country(String countryCode, String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        @Override
        public String toString() {
            return "CountryList{" +
                    "countryCode='" + countryCode + '\'' +
                    ", countryName='" + countryName + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(countryCode);
            dest.writeString(countryName);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }


}
