/*
 * Turns push notifications, each identified by a path string and a JSON payload, into MessageBean
 * records for a child's message list, and reads and stores those records through the message DAO.
 * buildMessageBean picks a localized title and description for each known path, and for several
 * paths it swaps the child id for one carried in the payload. It returns null when no title was
 * produced or when the path's save rule rejects the push. saveMessage builds a bean and inserts it
 * only when no stored message has the same msgId. The parse helpers decode payloads with Gson and
 * log and return null on bad input, so the branches can fall back; buildCallMessage separately
 * builds a video-call entry only for the signed-in user.
 */
package app.core;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torsazo.tickids.data.bean.MessageBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

public class MessageUtils {

    /**
     * Returns null for an unknown path, for any branch that leaves title empty, for a
     * save-when-enabled path arriving with fromNet false, and whenever any step throws, because
     * the whole body sits in one catch that only logs. The stored kidsId may differ from the
     * argument, since several branches reassign it from the payload. Nothing is persisted here;
     * saveMessage does that.
     */
    public static MessageBean buildMessageBean(Context context, String kidsId, String path, String payload,
                                               String msgId, long timestamp, boolean fromNet) {
        try {

            // In debug builds, logs the current call stack through an exception that is created
            // but never thrown, so the callers of this method can be traced.
            if (Logger.isDebug()) {
                RuntimeException runtimeException = new RuntimeException("here");
                runtimeException.fillInStackTrace();
                Logger.debug("MessageUtils", "调用getMessageBean的方法栈: ", runtimeException);
            }
            // The child's local record supplies the display name used in most descriptions; an
            // empty nickname falls back to the unknown-name resource string.
            KidsBean kidsBean = KidsLocalStore.getInstance().getKid(kidsId);
            String kidsName = kidsBean.nickname;
            if (TextUtils.isEmpty(kidsName)) {
                kidsName = context.getString(ResStrings.UNKNOWN_NAME);
            }

            Logger.info("MessageUtils", "kidsId=" + kidsId + "path=" + path);
            String title = "";
            String desc = "";
            // most push types are saved whenever they end up with a title
            boolean forceSave = true;
            // Branches that set this also clear forceSave, so the final check reads forceSave ||
            // (saveWhenEnabled && fromNet). Example: a version-update push with fromNet false gets
            // a title but still yields null.
            boolean saveWhenEnabled = false;
            // Only the SOS and shutdown branches assign this; a non-null value later makes the raw
            // payload also be stored as the message's point.
            LocationPush locationPush = null;
            // Branches are tried in order and the first matching path wins; each fills title and
            // desc from string resources, formatted with the child's name and/or the payload.
            if ("/tickids/retrievePassword".equals(path)) {
                title = context.getString(ResStrings.RETRIEVE_PASSWORD_TITLE);
                desc = context.getString(ResStrings.RETRIEVE_PASSWORD_DESC, payload);
            } else if ("/tickids/disconnect/silent_call".equals(path)) {
                title = context.getString(ResStrings.SILENT_CALL_TITLE);
                desc = context.getString(ResStrings.DISCONNECT_SILENT_CALL_DESC, kidsName);
            } else if ("/tickids/refuse/silent_call".equals(path)) {
                title = context.getString(ResStrings.SILENT_CALL_TITLE);
                desc = context.getString(ResStrings.REFUSE_SILENT_CALL_DESC, kidsName);
            } else if ("/tickids/disableInClass/phoneRefused".equals(path)) {
                title = context.getString(ResStrings.CLASS_DISABLED_TITLE);
                desc = context.getString(ResStrings.PHONE_REFUSED_DESC, kidsName);
            } else if ("/tickids/disableInClass/videoCallRefused".equals(path)) {
                title = context.getString(ResStrings.CLASS_DISABLED_TITLE);
                desc = context.getString(ResStrings.VIDEO_CALL_REFUSED_DESC, kidsName);
            } else if ("/tickids/thermal/enter".equals(path)) {
                title = context.getString(ResStrings.THERMAL_ENTER_TITLE);
                desc = context.getString(ResStrings.THERMAL_ENTER_DESC, kidsName);
            } else if ("/tickids/thermal/exit".equals(path)) {
                title = context.getString(ResStrings.THERMAL_EXIT_TITLE);
                desc = context.getString(ResStrings.THERMAL_EXIT_DESC, kidsName);
            } else if ("/tickids/safeArea/in".equals(path)) {
                title = context.getString(ResStrings.SAFE_AREA_IN_TITLE);
                desc = context.getString(ResStrings.SAFE_AREA_IN_DESC, kidsName, payload);
            } else if ("/tickids/safeArea/out".equals(path)) {
                title = context.getString(ResStrings.SAFE_AREA_OUT_TITLE);
                desc = context.getString(ResStrings.SAFE_AREA_OUT_DESC, kidsName, payload);
            } else if ("/tickids/battery/warning".equals(path)) {
                title = context.getString(ResStrings.BATTERY_WARNING_TITLE, payload);
                desc = context.getString(ResStrings.BATTERY_WARNING_DESC, kidsName, payload);
            } else if ("/tickids/friends/add".equals(path)) {
                title = context.getString(ResStrings.FRIEND_ADD_TITLE);
                desc = context.getString(ResStrings.FRIEND_ADD_DESC, kidsName, parseName(payload));
            } else if ("/tickids/familyRequest".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.FAMILY_REQUEST_TITLE);
                    KidsLocalStore.getInstance().markFamilyRequestHandled(kidsId);
                    if (!TextUtils.isEmpty(parseKidsId(payload))) {
                        kidsId = parseKidsId(payload);
                    }
                }
            } else if ("/tickids/sos".equals(path)) {
                title = context.getString(ResStrings.SOS_TITLE);
                // SOS always gets a title. The description names the address only when the payload
                // parses and has a non-null address; otherwise the no-address variant is used.
                locationPush = parseLocationPush(payload);
                if (locationPush != null && locationPush.address != null) {
                    desc = context.getString(ResStrings.SOS_DESC, kidsName, locationPush.address);
                } else {
                    desc = context.getString(ResStrings.SOS_DESC_NO_ADDRESS, kidsName);
                }
            } else if ("/tickids/videoCall/success".equals(path)) {
                title = context.getString(ResStrings.CALL_CONNECTED_TITLE);
                desc = context.getString(ResStrings.CALL_CONNECTED_DESC, kidsName, parseName(payload));
            } else if ("/tickids/familyRequest/agree".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.FAMILY_TITLE);
                }
                // Agree and reject results are kept only when they arrive from the network.
                forceSave = false;
                saveWhenEnabled = true;
            } else if ("/tickids/familyRequest/reject".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.FAMILY_TITLE);
                }
                forceSave = false;
                saveWhenEnabled = true;
            } else if ("/tickids/user/family_member/update".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.FAMILY_TITLE);
                }
            } else if ("/tickids/user/admin/transfer".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.ADMIN_TRANSFER_TITLE);
                }
            } else if ("/tickids/version/update".equals(path)) {
                title = context.getString(ResStrings.VERSION_UPDATE_TITLE);
                desc = context.getString(ResStrings.VERSION_UPDATE_DESC);
                forceSave = false;
                saveWhenEnabled = true;
            } else if ("/tickids/shutDown".equals(path)) {
                title = context.getString(ResStrings.SHUTDOWN_TITLE, kidsName);
                // The description is the bare address from the payload; it stays empty if the
                // payload does not parse, but the title is still set, so the message is kept.
                locationPush = parseLocationPush(payload);
                if (locationPush != null) {
                    desc = locationPush.address;
                }
            } else if ("/tickids/boot".equals(path)) {
                title = context.getString(ResStrings.BOOT_TITLE);
                desc = context.getString(ResStrings.BOOT_DESC, kidsName);
            } else if ("/tickids/setting/auto/shutdown".equals(path)) {
                title = context.getString(ResStrings.AUTO_SHUTDOWN, kidsName);
                desc = context.getString(ResStrings.AUTO_SHUTDOWN, kidsName);
            } else if (isCallPath(path)) {
                title = context.getString(ResStrings.PHONE_PARSE_TITLE);
                String address;
                // The counterpart is shown by nickname, with the phone number read when the
                // nickname is missing or empty. A JSON error on the first read leaves address
                // empty so the second read is tried; an error there leaves it empty.
                try {
                    address = new JSONObject(payload).getString("nickname");
                } catch (JSONException e) {
                    Logger.error("MessageUtils", "parsePhone error e = ", e);
                    address = "";
                }
                try {
                    if (TextUtils.isEmpty(address)) {
                        address = new JSONObject(payload).getString("phone");
                    }
                } catch (JSONException e) {
                    Logger.error("MessageUtils", "parsePhone error e = ", e);
                }
                if ("/tickids/call/out".equals(path)) {
                    desc = context.getString(ResStrings.CALL_OUT_DESC, kidsName, address);
                } else if ("/tickids/call/in".equals(path)) {
                    desc = context.getString(ResStrings.CALL_IN_DESC, kidsName, address);
                } else if ("/tickids/call/reject".equals(path)) {
                    desc = context.getString(ResStrings.CALL_REJECT_DESC, kidsName, address);
                } else if ("/tickids/call/rejectStrangers".equals(path)) {
                    desc = context.getString(ResStrings.CALL_REJECT_STRANGERS_DESC, address);
                }
            } else if ("/tickids/familyRequest/delete".equals(path)) {
                desc = parseMsg(payload);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.FAMILY_DELETE_TITLE);
                }
            } else if ("/tickids/ota/update/result".equals(path)) {
                // A result of 0 selects the success text and any other value the failure text.
                // Gson returns null for an empty payload, which leaves the title empty; malformed
                // JSON throws into the outer catch.
                OtaResult result = new Gson().fromJson(payload, OtaResult.class);
                if (result != null) {
                    if (result.result == 0) {
                        desc = context.getString(ResStrings.OTA_SUCCESS);
                    } else {
                        desc = context.getString(ResStrings.OTA_FAILURE);
                    }
                    title = context.getString(ResStrings.OTA_TITLE);
                }
                forceSave = false;
                saveWhenEnabled = true;
            } else if ("/tickids/thermal/notify".equals(path)) {
                desc = context.getString(ResStrings.THERMAL_NOTIFY_DESC, kidsName);
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.THERMAL_NOTIFY_TITLE);
                }
            } else if ("/tickids/sms/newMessage".equals(path)) {
                // Once the payload parses, kidsId is replaced by its kids_id, even if that field
                // is absent and therefore null.
                SmsPush smsPush = parseSmsPush(payload);
                if (smsPush != null) {
                    desc = smsPush.msg;
                    if (!TextUtils.isEmpty(desc)) {
                        title = context.getString(ResStrings.SMS_TITLE);
                    }
                    kidsId = smsPush.kids_id;
                }
            } else if ("/tickids/videoCall/refuse".equals(path)) {
                // In each of the three video-call branches, desc is set only when the payload
                // parses, and the title follows desc, so an unparsable payload yields no message.
                VideoCallPush videoCallPush = parseVideoCallPush(payload);
                if (videoCallPush != null) {
                    desc = context.getString(ResStrings.VIDEO_CALL_REFUSE_DESC, kidsName, videoCallPush.name);
                }
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.VIDEO_CALL_TITLE);
                }
            } else if ("/tickids/videoCall/dial".equals(path)) {
                VideoCallPush videoCallPush = parseVideoCallPush(payload);
                if (videoCallPush != null) {
                    desc = context.getString(ResStrings.VIDEO_CALL_DIAL_DESC, kidsName, videoCallPush.name);
                }
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.VIDEO_CALL_TITLE);
                }
            } else if ("/tickids/videoCall/receive".equals(path)) {
                VideoCallPush videoCallPush = parseVideoCallPush(payload);
                if (videoCallPush != null) {
                    desc = context.getString(ResStrings.VIDEO_CALL_RECEIVE_DESC, kidsName, videoCallPush.name);
                }
                if (!TextUtils.isEmpty(desc)) {
                    title = context.getString(ResStrings.VIDEO_CALL_TITLE);
                }
            } else if ("/tickids/familyRequest/removed".equals(path)) {
                // The title is always set here, so the message is kept even without a msg field,
                // and kidsId is replaced unconditionally by the payload's id, which may be null.
                desc = parseMsg(payload);
                title = context.getString(ResStrings.FAMILY_REMOVED_TITLE);
                kidsId = parseKidsId(payload);
            } else if ("/tickids/remotePicture/upload/success".equals(path)) {
                desc = context.getString(ResStrings.REMOTE_PICTURE_DESC);
                title = context.getString(ResStrings.REMOTE_PICTURE_TITLE);
            } else if ("/tickids/trajectory/alarm".equals(path)) {
                // Description, child id and title are all taken only when the payload parses.
                TrajectoryPush trajectoryPush = parseTrajectoryPush(payload);
                if (trajectoryPush != null) {
                    desc = trajectoryPush.body;
                    kidsId = trajectoryPush.kidsId;
                    title = context.getString(ResStrings.TRAJECTORY_ALARM_TITLE);
                }
            } else if ("/tickids/setting/user/shutdown".equals(path)) {
                locationPush = parseLocationPush(payload);
                // This and the next few branches use literal titles instead of resources; the
                // description still depends on the payload parsing.
                title = "手表关机";
                if (locationPush != null) {
                    desc = context.getString(ResStrings.USER_SHUTDOWN_DESC, kidsName, locationPush.address);
                }
            } else if ("/tickids/setting/lowerPower/shutdown".equals(path)) {
                locationPush = parseLocationPush(payload);
                title = "手表即将关机";
                if (locationPush != null) {
                    desc = context.getString(ResStrings.LOWER_POWER_SHUTDOWN_DESC, locationPush.address);
                }
            } else if ("/tickids/growthPlan/dailyPaper".equals(path)) {
                // Daily papers are kept only when they arrive from the network, and are filed
                // under the child id named in the payload.
                title = "成长日记";
                desc = parseMsg(payload);
                kidsId = parseKidsId(payload);
                forceSave = false;
                saveWhenEnabled = true;
            } else if ("/tickids/contact/update".equals(path)
                    || "/tickids/contact/delete".equals(path)
                    || "/tickids/contact/save".equals(path)) {
                title = "联系人变更";
                desc = parseMsg(payload);
                kidsId = parseKidsId(payload);
            } else if ("/tickids/familyRequest/add".equals(path)) {
                title = "添加家庭成员";
                desc = parseMsg(payload);
                kidsId = parseKidsId(payload);
            } else if ("/tickids/user/flowData/warning".equals(path)) {
                title = "流量提醒";
                desc = parseMsg(payload);
                kidsId = parseKidsId(payload);
            } else if ("/tickids/user/settings/flow/notify".equals(path)) {
                // Only sends a local broadcast asking receivers to pull data again; no title is
                // set, so no bean is built and null is returned.
                LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("action_PULL_DATA"));
            }
            // A non-empty title is required for any bean; desc may be empty or null.
            if (forceSave || (saveWhenEnabled && fromNet)) {
                if (!TextUtils.isEmpty(title)) {
                    MessageBean messageBean = new MessageBean();
                    messageBean.kidsId = kidsId;
                    messageBean.timestamp = timestamp;
                    messageBean.path = path;
                    messageBean.payload = payload;
                    messageBean.title = title;
                    messageBean.description = desc;
                    // New messages are created with isHandle 0 and isRead 1.
                    messageBean.isHandle = 0;
                    messageBean.isRead = 1;
                    messageBean.msgId = msgId;
                    if (locationPush != null) {
                        // Location-bearing pushes keep the raw payload as the point so it can be
                        // read back later.
                        messageBean.point = payload;
                    }
                    return messageBean;
                }
            }
        } catch (Exception exp) {
            Logger.error("MessageUtils", "save message bean failed err=", exp);
        }
        return null;
    }

    /**
     * Delegates straight to the DAO query for the given child.
     */
    public static List<MessageBean> getMessages(String kidsId) {
        return NezhaApiLocator.getInstance()
                .getComponent()
                .getMessageDao()
                .queryMessages(kidsId);
    }

    /**
     * Same lookup as getMessages, restricted by the DAO's unread query.
     */
    public static List<MessageBean> getUnreadMessages(String kidsId) {
        return NezhaApiLocator.getInstance()
                .getComponent()
                .getMessageDao()
                .queryUnreadMessages(kidsId);
    }

    /**
     * Any Gson exception, such as malformed JSON, is logged and null is returned; an empty payload
     * also yields null from Gson.
     */
    public static LocationPush parseLocationPush(String payload) {
        try {
            return new Gson().fromJson(payload, LocationPush.class);
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    public static SmsPush parseSmsPush(String payload) {
        try {
            return new Gson().fromJson(payload, SmsPush.class);
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    public static TrajectoryPush parseTrajectoryPush(String payload) {
        try {
            return new Gson().fromJson(payload, TrajectoryPush.class);
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    public static VideoCallPush parseVideoCallPush(String payload) {
        try {
            return new Gson().fromJson(payload, VideoCallPush.class);
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    /**
     * A null or empty path returns false; otherwise true for exactly five paths: the four call
     * events plus the charge-hangup path.
     */
    public static boolean isCallPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return "/tickids/call/in".equals(path) || "/tickids/call/out".equals(path)
                || "/tickids/call/reject".equals(path) || "/tickids/call/rejectStrangers".equals(path)
                || "/tickids/charge/hangup".equals(path);
    }

    /**
     * Uses fastjson rather than Gson and has no catch, so a parse error propagates; inside
     * buildMessageBean it lands in the outer catch and the result is null.
     */
    public static String parseName(String payload) {
        return JSON.parseObject(payload).getString("name");
    }

    /**
     * Returns null when the payload does not parse or has no msg field; the callers test the
     * result with TextUtils.isEmpty, which treats null and empty alike.
     */
    public static String parseMsg(String payload) {
        try {
            MsgPush pushBean = new Gson().fromJson(payload, MsgPush.class);
            if (pushBean != null) {
                return pushBean.msg;
            }
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    /**
     * Same decoding as parseMsg, returning the payload's kids_id, or null on a parse error or a
     * missing field.
     */
    public static String parseKidsId(String payload) {
        try {
            MsgPush pushBean = new Gson().fromJson(payload, MsgPush.class);
            if (pushBean != null) {
                return pushBean.kids_id;
            }
        } catch (Exception exp) {
            Logger.error("MessageUtils", "Error parse PushBean.", exp);
        }
        return null;
    }

    /**
     * Deduplicates by msgId: the bean is inserted only when the DAO counts no existing row with
     * that id, so a push redelivered with the same msgId is stored once.
     */
    public static void saveMessage(Context context, String kidsId, String path, String payload,
                                   String msgId, long timestamp, boolean fromNet) {
        MessageBean messageBean = buildMessageBean(context, kidsId, path, payload, msgId, timestamp, fromNet);
        if (messageBean != null && NezhaApiLocator.getInstance()
                .getComponent()
                .getMessageDao()
                .countMessages(msgId) <= 0) {
            NezhaApiLocator.getInstance()
                    .getComponent()
                    .getMessageDao()
                    .insertMessage(messageBean);
            Logger.info("MessageUtils", "save success");
        }
    }

    /**
     * Returns a bean only when the payload parses and its non-empty wwid equals the signed-in
     * user's wwid; otherwise it returns null. It uses a fixed path string and sets no point, and
     * it does not save the bean.
     */
    public static MessageBean buildCallMessage(Context context, String kidsId, String payload, String msgId, long timestamp) {
        VideoCallPush videoCallPush = parseVideoCallPush(payload);
        if (videoCallPush != null && !TextUtils.isEmpty(videoCallPush.wwid) && videoCallPush.wwid.equals(UserSession.getWwid())) {
            KidsBean kidsBean = KidsLocalStore.getInstance().getKid(kidsId);
            String kidsName = kidsBean.nickname;
            if (TextUtils.isEmpty(kidsName)) {
                kidsName = context.getString(ResStrings.UNKNOWN_NAME);
            }
            MessageBean messageBean = new MessageBean();
            messageBean.kidsId = kidsId;
            messageBean.timestamp = timestamp;
            messageBean.path = "/tickids/video/call";
            messageBean.payload = payload;
            messageBean.title = context.getString(ResStrings.VIDEO_CALL_TITLE);
            messageBean.description = context.getString(ResStrings.CALL_DESC, kidsName);
            messageBean.isHandle = 0;
            messageBean.isRead = 1;
            messageBean.msgId = msgId;

            return messageBean;
        }
        return null;
    }
}
