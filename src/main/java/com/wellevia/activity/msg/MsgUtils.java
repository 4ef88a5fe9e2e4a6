/*
 * Converts an SDK MXMessage into the app's own ChatMsg. convert2ChatMsg copies the header fields,
 * then mxMsg2ChatMsg switches on the SDK message type and builds the matching body object, filling
 * only that body field of the ChatMsg. Bodies that carry a payload get its text form through
 * getMxMsgDataStr, which reads a field named data from the SDK class's superclass by reflection.
 * No state is kept between calls, and each call builds fresh objects.
 */
package com.wellevia.activity.msg;

import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.base.MXBaseMessageData;
import com.sdk.mxsdk.bean.body.MXFileMsg;
import com.sdk.mxsdk.bean.body.MXImageMsg;
import com.sdk.mxsdk.bean.body.MXSoundMsg;
import com.sdk.mxsdk.bean.body.MXVideoMsg;

import java.lang.reflect.Field;

public class MsgUtils {
    /**
     * Header fields are taken one by one from the SDK getters before the body is built. The body
     * step reads the type from message itself and rewrites MsgType with the same constant it
     * matched, so the order of the two steps does not change the result. A null message fails at
     * the first getter with a NullPointerException.
     */
    public static ChatMsg convert2ChatMsg(MXMessage message) {
        ChatMsg msgTemp = new ChatMsg();
        msgTemp.MsgId = message.getMsgId();
        msgTemp.AtUserList = message.getAtUserList();
        msgTemp.ClientMsgId = message.getClientMsgId();
        msgTemp.AtAll = message.isAtAll();
        msgTemp.AtMe = message.isAtMe();
        msgTemp.IsFromMe = message.isFromMe();
        msgTemp.Ext = message.getExt();
        msgTemp.LocalExt = message.getLocalExt();
        msgTemp.EventMsg = message.getEventMsg();
        msgTemp.From = message.getFrom();
        msgTemp.IsCancel = message.isCancel();
        msgTemp.GId = message.getGid();
        msgTemp.To = message.getTo();
        msgTemp.MsgSeq = message.getMsgSeq();
        msgTemp.Type = message.getType();
        msgTemp.IsRead = message.isRead();
        msgTemp.MsgTime = message.getMsgTime();
        msgTemp.SendStatus = message.getSendStatus();
        msgTemp.MsgType = message.getMsgType();
        msgTemp.bIsAuditFailed = message.isAuditFailed();

        // For kinds the switch lacks, such as Event or RichText, every body field stays null and
        // MsgType keeps the raw SDK value set above.
        mxMsg2ChatMsg(message, msgTemp);

        return msgTemp;
    }

    /**
     * Looks up the field named data declared on the direct superclass of the argument's runtime
     * class and returns the value's toString. It searches exactly one level up, so the field must
     * be declared on that immediate parent. Any failure yields the empty string after the stack
     * trace is printed: a missing field, refused access, a null argument, or a null field value
     * making toString throw.
     */
    private static String getMxMsgDataStr(MXBaseMessageData mxMsg) {
        String msgDataStr = "";
        try {
            Class<?> clazz = mxMsg.getClass().getSuperclass();
            Field f = clazz.getDeclaredField("data");
            // The field may not be public, so access is forced here; if that is refused, the
            // exception lands in the catch below.
            f.setAccessible(true);
            Object obj = f.get(mxMsg);
            msgDataStr = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgDataStr;
    }

    /**
     * Builds the body object for the SDK message's type and stores it on outMsg together with the
     * matching MsgType constant. Each case assumes the SDK returns a non-null body for that type.
     * A null body throws a NullPointerException to the caller, leaving outMsg with only its header
     * fields.
     */
    private static void mxMsg2ChatMsg(MXMessage message, ChatMsg outMsg) {
        int msgType = message.getMsgType();
        // There is no default branch, so an unmatched code leaves outMsg untouched.
        switch (msgType) {
            case MsgType.Text: {
                TextMsg textMsg = new TextMsg();
                textMsg.Text = message.getTextMsg().getText();

                outMsg.TxtMsg = textMsg;
                outMsg.MsgType = MsgType.Text;
                break;
            }
            case MsgType.Emotion: {
                EmojiMsg emojiMsg = new EmojiMsg();
                emojiMsg.Index = message.getFaceMsg().getIndex();
                // The text form is taken only when the SDK reports data. A face without data keeps
                // DataStr null, which callers can tell apart from the empty string getMxMsgDataStr
                // returns on failure.
                if (message.getFaceMsg().getData() != null) {
                    emojiMsg.DataStr = getMxMsgDataStr(message.getFaceMsg());
                }

                outMsg.FaceMsg = emojiMsg;
                outMsg.MsgType = MsgType.Emotion;
                break;
            }
            case MsgType.Image: {
                ImageMsg imgMsg = new ImageMsg();
                // Each rendition's UUID, file name and pixel size are read from its own getter;
                // only the original also gets a byte size.
                MXImageMsg mxImageMsg = message.getImageMsg();
                imgMsg.Path = mxImageMsg.getPath();
                imgMsg.BigImgFilename = mxImageMsg.getBigImgFileName();
                imgMsg.BigImgHeight = mxImageMsg.getBigImgHeight();
                imgMsg.BigImgWidth = mxImageMsg.getBigImgWidth();
                imgMsg.BigImgUUID = mxImageMsg.getBigImgUuid();
                imgMsg.OriginalByteSize = mxImageMsg.getOriginSize();
                imgMsg.OriginalImgFilename = mxImageMsg.getOriginImgFileName();
                imgMsg.OriginalImgHeight = mxImageMsg.getOriginImgHeight();
                imgMsg.OriginalImgUUID = mxImageMsg.getOriginImgUuid();
                imgMsg.OriginalImgWidth = mxImageMsg.getOriginImgWidth();
                imgMsg.OriginalByteSize = mxImageMsg.getOriginSize();
                imgMsg.ThumbnailFilename = mxImageMsg.getThumbnailFileName();
                imgMsg.ThumbnailUUID = mxImageMsg.getThumbnailUuid();
                imgMsg.ThumbnailHeight = mxImageMsg.getThumbnailHeight();
                imgMsg.ThumbnailWidth = mxImageMsg.getThumbnailWidth();

                outMsg.ImageMsg = imgMsg;
                outMsg.MsgType = MsgType.Image;
                break;
            }
            case MsgType.Location: {
                LocationMsg locationMsg = new LocationMsg();
                locationMsg.Desc = message.getLocationMsg().getDesc();
                locationMsg.Latitude = message.getLocationMsg().getLatitude();
                locationMsg.Longitude = message.getLocationMsg().getLongitude();

                outMsg.LocationMsg = locationMsg;
                outMsg.MsgType = MsgType.Location;
                break;
            }
            case MsgType.Audio: {
                AudioMsg audioMsg = new AudioMsg();
                MXSoundMsg mxSoundMsg = message.getSoundMsg();

                // The null-data rule is the same as for emoji: DataStr stays null unless the SDK
                // reports data.
                if (mxSoundMsg.getData() != null) {
                    audioMsg.DataStr = getMxMsgDataStr(mxSoundMsg);
                }
                audioMsg.Duration = mxSoundMsg.getDuration();
                audioMsg.Filename = mxSoundMsg.getFileName();
                audioMsg.Path = mxSoundMsg.getPath();
                audioMsg.ByteSize = mxSoundMsg.getSize();
                audioMsg.UUID = mxSoundMsg.getUuid();
                audioMsg.Format = mxSoundMsg.getFormat();
                audioMsg.AttachText = mxSoundMsg.getAttachText();

                outMsg.AudioMsg = audioMsg;
                outMsg.MsgType = MsgType.Audio;
                break;
            }
            case MsgType.Video: {
                VideoMsg videoMsg = new VideoMsg();
                MXVideoMsg mxVideoMsg = message.getVideoMsg();

                // The duration is read from the SDK video body; snapshot fields describe the
                // preview image separately from the video file.
                videoMsg.Duration = mxVideoMsg.getDuration();
                videoMsg.VideoPath = mxVideoMsg.getVideoPath();
                videoMsg.VideoType = mxVideoMsg.getVideoType();
                videoMsg.VideoUUID = mxVideoMsg.getVideoUuid();
                videoMsg.VideoByteSize = mxVideoMsg.getVideoSize();
                videoMsg.VideoFilename = mxVideoMsg.getVideoFileName();
                videoMsg.SnapshotFilename = mxVideoMsg.getSnapshotFileName();
                videoMsg.SnapshotByteSize = mxVideoMsg.getSnapshotSize();
                videoMsg.SnapshotHeight = mxVideoMsg.getSnapshotHeight();
                videoMsg.SnapshotPath = mxVideoMsg.getSnapshotPath();
                videoMsg.SnapshotWidth = mxVideoMsg.getSnapshotWidth();
                videoMsg.SnapshotUUID = mxVideoMsg.getSnapshotUuid();

                outMsg.VideoMsg = videoMsg;
                outMsg.MsgType = MsgType.Video;
                break;
            }
            case MsgType.File: {
                FileMsg fileMsg = new FileMsg();
                MXFileMsg fileMsgTemp = message.getFileMsg();

                fileMsg.Filename = fileMsgTemp.getFileName();
                fileMsg.Name = fileMsgTemp.getName();
                fileMsg.Path = fileMsgTemp.getPath();
                fileMsg.Filename = fileMsgTemp.getFileName();
                fileMsg.UUID = fileMsgTemp.getUuid();
                fileMsg.ByteSize = fileMsgTemp.getSize();

                outMsg.FileMsg = fileMsg;
                outMsg.MsgType = MsgType.File;
                break;
            }
            case MsgType.Custom: {
                CustomMsg customMsg = new CustomMsg();
                // The string form and the raw bytes are taken together and only when data exists,
                // so both stay null otherwise.
                if (message.getCustomMsg().getData() != null) {
                    customMsg.DataStr = getMxMsgDataStr(message.getCustomMsg());
                    customMsg.Data = message.getCustomMsg().getData();
                }
                // ByteSize follows the array length: a 16-byte payload gives 16. With no data it
                // stays 0, the int default.
                if (customMsg.Data != null) {
                    customMsg.ByteSize = customMsg.Data.length;
                }

                outMsg.CustomMsg = customMsg;
                outMsg.MsgType = MsgType.Custom;
                break;
            }
            // Handled like Custom: text form, raw bytes and length, each filled only when the SDK
            // reports non-null data.
            case MsgType.Pass: {
                PassMsg passMsg = new PassMsg();
                if (message.getPassMsg().getData() != null) {
                    passMsg.DataStr = getMxMsgDataStr(message.getPassMsg());
                    passMsg.Data = message.getPassMsg().getData();
                }
                if (passMsg.Data != null) {
                    passMsg.ByteSize = passMsg.Data.length;
                }

                outMsg.PassMsg = passMsg;
                outMsg.MsgType = MsgType.Pass;
                break;
            }
        }
    }
}
