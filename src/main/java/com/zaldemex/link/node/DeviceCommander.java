/*
 * Acts as the command hub between the app and a connected radio device. It builds protobuf
 * requests through CommandFactory, sends them over the stored PendingRequest, and routes replies
 * and unsolicited notifications by command id into greenDAO tables, EventBus events and one-shot
 * callbacks. Each request kind keeps one callback slot and arms a 3-second timeout message on a
 * main-looper Handler; the matching reply cancels that message, and whichever comes first, reply
 * or timeout, answers the slot and clears it. Reply callbacks are posted to the main thread, while
 * database writes and reply-handler events run on the thread that delivers the packet. onRequest
 * must run on each connection before anything is sent. Error codes given to callbacks are 0 when
 * not connected, 1 on timeout, 3 when a channel operation gets FORBIDE, and 4 for other failures.
 */
package com.zaldemex.link.node;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.dao.ChannelDao;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.dao.DeviceContactDao;
import com.zaldemex.link.dao.DeviceParamDao;
import com.zaldemex.link.dao.DeviceReceiveGroupDao;
import com.zaldemex.link.dao.DeviceStateDao;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceState;
import com.zaldemex.link.node.callback.ChannelCloseCallback;
import com.zaldemex.link.node.callback.ChannelInfoCallback;
import com.zaldemex.link.node.callback.ChannelListCallback;
import com.zaldemex.link.node.callback.ChannelOpenCallback;
import com.zaldemex.link.node.callback.ChannelStatusCallback;
import com.zaldemex.link.node.callback.ChannelSwitchCallback;
import com.zaldemex.link.node.callback.CommandCallback;
import com.zaldemex.link.node.callback.DeviceParamCallback;
import com.zaldemex.link.node.callback.DeviceStateCallback;
import com.zaldemex.link.node.protocol.CommandFactory;
import com.zaldemex.link.node.command.CommandPacket;
import com.zaldemex.link.protos.SquirrelProtos;
import com.zaldemex.link.protos.SquirrelProtos.CHOPTION;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfo;
import com.zaldemex.link.protos.SquirrelProtos.ChannelInfoOperate;
import com.zaldemex.link.protos.SquirrelProtos.DEV_UERR;
import com.zaldemex.link.protos.SquirrelProtos.DevPasswordControl;
import com.zaldemex.link.protos.SquirrelProtos.DeviceDemand;
import com.zaldemex.link.protos.SquirrelProtos.DeviceParamUpdate;
import com.zaldemex.link.protos.SquirrelProtos.ERROR_CODE;
import com.zaldemex.link.protos.SquirrelProtos.SQUELCH_LEVEL;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.protos.SquirrelProtos.WPOWER;
import com.zaldemex.link.ui.device.contact.ContactRepository;
import com.zaldemex.link.ui.device.encrypt.PasswordManager;
import com.zaldemex.link.ui.device.event.ChannelEvent;
import com.zaldemex.link.ui.device.event.DeviceParamEvent;
import com.zaldemex.link.ui.device.event.DeviceStateEvent;
import com.zaldemex.link.ui.device.state.DeviceStateHolder;
import com.zaldemex.link.ui.earphone.event.EarPhoneEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 指令入口
 */
public class DeviceCommander implements Handler.Callback, NodeListener {
  private static final String logTag = DeviceCommander.class.getSimpleName();

  /**
   * Created on the first getInstance call and then reused. The DAO fields below are resolved at
   * that moment, so App's DaoSession must already exist before the first call.
   */
  private static DeviceCommander instance;

  public static DeviceCommander getInstance() {
    if (instance == null) {
      instance = new DeviceCommander();
    }
    return instance;
  }

  /**
   * Number of channel queries already sent in the current scan: 0 to 48 for a full scan, 0 to 16
   * for one group. It is incremented when a query is sent, so when a reply arrives it equals the
   * number of queries sent so far.
   */
  private int queryIndex;
  /**
   * -1 for a full three-group scan started by queryAllChannels, or the group number for
   * queryChannelGroup. handleChannelInfo reads it after every CH_QUERY reply to choose which query
   * follows.
   */
  private int queryType = -1;
  /**
   * Channel of the outstanding modify or delete request. The reply handlers use its group and
   * channelId to find the stored row, and they clear it after answering the callback.
   */
  private Channel pendingChannel;
  /**
   * Set by onRequest and used by sendPacket for every outgoing command. It stays null until the
   * first connection, and sendPacket sends nothing while it is null.
   */
  private PendingRequest bleClient;
  /**
   * Bound to the main looper with this class as its Callback. Timeout messages sent with
   * sendEmptyMessageDelayed arrive in handleMessage, and posted Runnables run on the main thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper(), this);

  /**
   * DAOs of the shared DaoSession. Channel and parameter rows for the device carry config id
   * UUID_CEE7_NO_DASH, which onRequest uses to delete them.
   */
  private ChannelDao channelDao = App.getApp().getDaoSession().getChannelDao();
  private DeviceParamDao paramDao = App.getApp().getDaoSession().getDeviceParamDao();
  private DeviceStateDao stateDao = App.getApp().getDaoSession().getDeviceStateDao();
  private DeviceContactDao contactDao = App.getApp().getDaoSession().getDeviceContactDao();
  private DeviceReceiveGroupDao receiveGroupDao = App.getApp().getDaoSession().getDeviceReceiveGroupDao();

  @Override
  public void onRequest(PendingRequest request) {
    bleClient = request;
    // 删除数据库中原有的频道
    channelDao.queryBuilder().where(ChannelDao.Properties.ConfigId.eq(AppConstants.UUID_CEE7_NO_DASH), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
    // 删除数据库中原有参数设置
    paramDao.queryBuilder().where(DeviceParamDao.Properties.configId.eq(AppConstants.UUID_CEE7_NO_DASH), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
    // 删除数据库中原有的设备状态
    stateDao.deleteAll();

    // 加载通讯录
    ContactRepository.getInstance().loadContact(request.getTag());
    // 设置密码缓存为null
    PasswordManager.getInstance().setPassword(null);
    // 请求状态
    queryChannelState(null);
    // Unlike queryDeviceState, this replaces no callback and arms no timeout. Its 10004 reply
    // still passes through handleDeviceDemand.
    requestDeviceDemand();
  }

  @Override
  public void onStatus(String macAddr) {
    // Only logs the address; no callback slot or timeout is touched here.
    Logger.e(logTag, "onDeviceDisConnected:" + macAddr);
  }

  @Override
  public void onError(String err) {

  }

  @Override
  public void onProgress(String mac, int state) {

  }

  @Override
  public void onPacket(String adr, CommandPacket packet) {
    // Replies to requests arrive here and are routed by command id. Unsolicited device reports
    // come through onNotify instead.
    dispatchCommand(packet.getMessage(), packet.getCmdId());
  }

  /**
   * One slot per request kind. A new request of the same kind overwrites the slot, so only the
   * latest caller is answered. Each slot is set to null after its single onSuccess or onError.
   */
  private ChannelSwitchCallback insertCallback;
  private ChannelStatusCallback modifyCallback;
  private ChannelCloseCallback deleteCallback;
  private ChannelListCallback listCallback;
  private ChannelOpenCallback channelStateCallback;
  private ChannelInfoCallback stateUpdateCallback;
  private DeviceStateCallback stateCallback;
  private DeviceParamCallback paramCallback;
  /**
   * Callbacks of the password commands, keyed by the same number as their timeout message (9
   * query, 16 set, 17 clear). This lets handleMessage look them up from msg.what and
   * handlePasswordControl from the reply type.
   */
  private Map<Integer, CommandCallback> callbacks = new ConcurrentHashMap<>();

  /**
   * Ignores non-positive types and null callbacks. A second registration for the same type
   * replaces the first.
   */
  public void registerCallback(int type, CommandCallback callback) {
    if (type > 0 && callback != null) {
      callbacks.put(type, callback);
    }
  }

  /**
   * Removes and returns the callback, or null if none is registered. The check and removal run
   * under the instance lock, so when a reply and a timeout both take the same type, only one of
   * them gets the callback and the other gets null.
   */
  public CommandCallback takeCallback(int type) {
    synchronized (this) {
      CommandCallback commandCallback = null;
      if (callbacks.containsKey(type)) {
        commandCallback = callbacks.remove(type);
      }
      return commandCallback;
    }
  }

  /**
   * Maps each reply id to a handler: 10011 channel operations, 10008 parameter results, 10026
   * password results and 10004 device state. 10022 and 10020 are forwarded unchanged as
   * EarPhoneEvent, and other ids are ignored. message is final because the password case uses it
   * inside an inner class.
   */
  private void dispatchCommand(final Message message, int cmdId) {
    switch (cmdId) {
      case 10011: // 频道操作
        handleChannelInfo(message);
        break;
      case 10008:
        handleParamUpdate(message);
        break;
      case 10026:
        // Password replies are posted to the main handler, where their callbacks touch the UI.
        handler.post(new Runnable() {
          @Override
          public void run() {
            handlePasswordControl(message);
          }
        });
        break;
      case 10022:
        EventBus.getDefault().post(new EarPhoneEvent(EarPhoneEvent.EventType.SCAN_CONTROL, message));
        break;
      case 10020:
        EventBus.getDefault().post(new EarPhoneEvent(EarPhoneEvent.EventType.CONNECT_STATE, message));
        break;
      case 10004:
        handleDeviceDemand(message);
        break;
    }
  }

  // 处理频道相关的响应，更新数据库后回调请求方或抛出事件
  private void handleChannelInfo(Message message) {
    // A reply that is not a ChannelInfoOperate is dropped without cancelling any timeout.
    ChannelInfoOperate operate;
    if (message instanceof ChannelInfoOperate) {
      operate = (ChannelInfoOperate)message;
      if (Logger.isDebugEnabled()) {
        Logger.d(logTag, "onCmdResponse:" + operate.toString());
      }
    } else {
      return;
    }

    ERROR_CODE resultCode;
    CHOPTION chOption = operate.getOption();
    // The option echoed in the reply tells which request it answers. Each branch first cancels
    // that request's timeout message.
    switch (chOption) {
      case CH_QUERY:
        // Cancels the timeout of the query just answered. The next query arms a fresh 3-second
        // one, so the limit applies to each reply rather than to the whole scan.
        handler.removeMessages(1);
        if (operate.hasChInfo()) {
          ChannelInfo chInfo = operate.getChInfo();
          // The channel number packs the group into its high byte and the channel id into its low
          // byte; for example 0x0105 gives group 1, channel 5. An existing row is filled in place
          // so it keeps its id; otherwise a new row is made.
          Channel channel = DaoUtils.findChannel((chInfo.getNo() >> 8) & 0xFF, chInfo.getNo() & 0xFF);
          if (channel != null) {
            channel.fill(chInfo);
          } else {
            channel = new Channel();
            channel.fill(chInfo);
          }
          // Rows are tagged with the current user. A slot the device reports as EMPTY is still
          // stored, with type NONE, so empty slots stay in the list as rows.
          channel.setUserId(UserCache.instance().getUserInfo().userId);
          if (operate.getResult() == ERROR_CODE.EMPTY) {
            channel.setType(Channel.NONE);
          }
          channelDao.insertOrReplace(channel);
        }

        switch (queryType) {
          case -1:
            // After the 48th reply (3 groups of 16 channels) the whole table is read back and
            // delivered. The queryNextChannel call posted next then sends nothing, because
            // queryIndex is no longer below 48.
            if (queryIndex == 48) {
              final List<Channel> channels = DaoUtils.loadChannels();
              handler.post(() -> {
                if (listCallback != null) {
                  listCallback.onSuccess(channels);
                  listCallback = null;
                }
              });
            }
            handler.post(() -> {
              queryNextChannel();
            });
            break;
          case 0:
          case 1:
          case 2:
            // One group has 16 channels, so its 16th reply ends the page loop. Only groups 0, 1
            // and 2 are continued or completed by this branch.
            if (queryIndex == 16) {
              final List<Channel> channels = DaoUtils.loadChannelsByType(queryType);
              handler.post(() -> {
                if (listCallback != null) {
                  listCallback.onSuccess(channels);
                  listCallback = null;
                }
              });
            }
            handler.post(() -> {
              queryChannelPage(queryType);
            });
            return;
        }
        break;
      case ST_QUERY:
        // Reports the device's current channel. OK and EMPTY both save its number to App and to
        // the sp_device preference; EMPTY also marks the Channel given to the callback as type
        // NONE. That Channel is not written to the database.
        handler.removeMessages(5);
        resultCode = operate.getResult();
        if (resultCode == ERROR_CODE.OK) {
          if (operate.hasChInfo()) {
            ChannelInfo chInfo = operate.getChInfo();
            Channel channel = new Channel();
            channel.fill(chInfo);
            App.getApp().setCurrentChannelNo(chInfo.getNo());
            PreferenceHelper.getInstance("sp_device").put("current_channel_NO", chInfo.getNo());
            handler.post(() -> {
              if (channelStateCallback != null) {
                channelStateCallback.onSuccess(channel);
                channelStateCallback = null;
              }
            });
          }
        } else if (resultCode == ERROR_CODE.EMPTY) {
          if (operate.hasChInfo()) {
            ChannelInfo chInfo = operate.getChInfo();
            Channel channel = new Channel();
            channel.fill(chInfo);
            channel.setType(Channel.NONE);
            App.getApp().setCurrentChannelNo(chInfo.getNo());
            PreferenceHelper.getInstance("sp_device").put("current_channel_NO", chInfo.getNo());
            handler.post(() -> {
              if (channelStateCallback != null) {
                channelStateCallback.onSuccess(channel);
                channelStateCallback = null;
              }
            });
          }
        } else {
          handler.post(() -> {
            if (channelStateCallback != null) {
              channelStateCallback.onError(4);
              channelStateCallback = null;
            }
          });
        }
        break;
      case CH_DELETE:
        handler.removeMessages(4);
        resultCode = operate.getResult();
        if (resultCode == ERROR_CODE.OK) {
          // The event goes out after the database update, as a listener may send the next request.
          // A deleted slot is kept as a row with type 0 rather than removed, the same way the scan
          // stores EMPTY slots.
          final Channel channel = DaoUtils.findChannel(pendingChannel.group, pendingChannel.channelId);
          if (channel != null) {
            channel.setType(Channel.NONE);
            channelDao.insertOrReplace(channel);
          }
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_DELETE_SUCCESS, pendingChannel));
          handler.post(() -> {
            if (deleteCallback != null) {
              deleteCallback.onSuccess(channel);
              deleteCallback = null;
              pendingChannel = null;
            }
          });
        } else if (resultCode == ERROR_CODE.FORBIDE) {
          // FORBIDE maps to error 3 and any other result to 4. Both post CH_DELETE_FAILED with no
          // channel.
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_DELETE_FAILED, null));
          handler.post(() -> {
            if (deleteCallback != null) {
              deleteCallback.onError(3);
              deleteCallback = null;
              pendingChannel = null;
            }
          });
        } else {
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_DELETE_FAILED, null));
          handler.post(() -> {
            if (deleteCallback != null) {
              deleteCallback.onError(4);
              deleteCallback = null;
              pendingChannel = null;
            }
          });
        }
        break;
      case CH_MODIFY:
        handler.removeMessages(3);
        resultCode = operate.getResult();
        if (resultCode == ERROR_CODE.OK) {
          // Reusing the stored row's id, user id and config id makes insertOrReplace overwrite
          // that row of the device's copy, also when the channel came from a config file.
          Channel channel = DaoUtils.findChannel(pendingChannel.group, pendingChannel.channelId);
          if (channel != null) {
            pendingChannel.setId(channel.getId());
            pendingChannel.setUserId(channel.getUserId());
            pendingChannel.configId = channel.configId;
          }
          // Stores the channel the app sent; the reply's channel data is not read.
          channelDao.insertOrReplace(pendingChannel);
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_MODIFY_SUCCESS, pendingChannel));
          handler.post(() -> {
            if (modifyCallback != null) {
              modifyCallback.onSuccess(pendingChannel);
              modifyCallback = null;
              pendingChannel = null;
            }
          });
        } else if (resultCode == ERROR_CODE.FORBIDE) {
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_MODIFY_FAILED, null));
          handler.post(() -> {
            if (modifyCallback != null) {
              modifyCallback.onError(3);
              modifyCallback = null;
              pendingChannel = null;
            }
          });
        } else {
          EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_MODIFY_FAILED, null));
          handler.post(() -> {
            if (modifyCallback != null) {
              modifyCallback.onError(4);
              modifyCallback = null;
              pendingChannel = null;
            }
          });
        }
        break;
      case CH_INSERT:
        // A success is acted on only when the reply carries channel info. The stored row's id is
        // copied over so insertOrReplace overwrites that slot's row instead of adding a second
        // one.
        handler.removeMessages(2);
        resultCode = operate.getResult();
        if (resultCode == ERROR_CODE.OK) {
          if (operate.hasChInfo()) {
            final Channel channel = DaoUtils.findChannel(pendingChannel.group, pendingChannel.channelId);
            if (channel != null) {
              pendingChannel.setId(channel.getId());
            }
            channelDao.insertOrReplace(pendingChannel);
            handler.post(() -> {
              if (insertCallback != null) {
                insertCallback.onSuccess(pendingChannel);
                insertCallback = null;
                pendingChannel = null;
              }
            });
          }
        } else if (resultCode == ERROR_CODE.FORBIDE) {
          handler.post(() -> {
            if (insertCallback != null) {
              insertCallback.onError(3);
              insertCallback = null;
              pendingChannel = null;
            }
          });
        } else {
          handler.post(() -> {
            if (insertCallback != null) {
              insertCallback.onError(4);
              insertCallback = null;
              pendingChannel = null;
            }
          });
        }
        break;
      case ST_UPDATE:
        handler.removeMessages(6);
        resultCode = operate.getResult();
        // This reply only reports the result. The new current channel arrives as a 10010
        // notification handled in onNotify.
        if (resultCode == ERROR_CODE.OK) {
          handler.post(() -> {
            if (stateUpdateCallback != null) {
              stateUpdateCallback.onSuccess(null);
              stateUpdateCallback = null;
            }
          });
        } else if (resultCode == ERROR_CODE.FORBIDE) {
          handler.post(() -> {
            if (stateUpdateCallback != null) {
              stateUpdateCallback.onError(3);
              stateUpdateCallback = null;
            }
          });
        } else {
          handler.post(() -> {
            if (stateUpdateCallback != null) {
              stateUpdateCallback.onError(4);
              stateUpdateCallback = null;
            }
          });
        }
        break;
    }
  }

  /**
   * Handles the reply to queryParams and to every setter. Either OK result merges the reply into
   * the single stored DeviceParam, creating one tagged with the current user if none exists, then
   * saves and announces it. Any other result posts DEVICE_PARAM_UPDATE_FAILED and fails the
   * callback with 4.
   */
  private void handleParamUpdate(Message message) {
    DeviceParamUpdate paramUpdate;
    if (message instanceof DeviceParamUpdate) {
      paramUpdate = (DeviceParamUpdate)message;
      if (Logger.isDebugEnabled()) {
        Logger.d(logTag, "onCmdResponse:" + paramUpdate.toString());
      }
    } else {
      return;
    }

    // All parameter requests share timeout message 7, so this cancels whichever one is pending.
    handler.removeMessages(7);
    DEV_UERR devUerr = paramUpdate.getResult();
    if (devUerr == DEV_UERR.PARAM_QUERY_OK || devUerr == DEV_UERR.PARAM_UPDATE_OK) {
      DeviceParam param = DaoUtils.getDeviceParam();
      if (param != null) {
        param.fill(paramUpdate);
      } else {
        param = new DeviceParam();
        param.setUserId(UserCache.instance().getUserInfo().userId);
        param.fill(paramUpdate);
      }
      paramDao.save(param);
      EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_PARAM_UPDATE_SUCCESS, param));
      // param is reassigned above, so the lambda needs this effectively final copy.
      final DeviceParam savedParam = param;
      handler.post(() -> {
        if (paramCallback != null) {
          paramCallback.onSuccess(savedParam);
          paramCallback = null;
        }
      });
    } else {
      EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_PARAM_UPDATE_FAILED, null));
      handler.post(() -> {
        if (paramCallback != null) {
          paramCallback.onError(4);
          paramCallback = null;
        }
      });
    }
  }

  /**
   * The state table is treated as holding one row. The first loaded row is updated, or a new one
   * is created when the table is empty, as it is after onRequest. The result is also stored in
   * DeviceStateHolder.
   */
  private void handleDeviceDemand(Message message) {
    DeviceDemand deviceDemand;
    if (message instanceof DeviceDemand) {
      deviceDemand = (DeviceDemand)message;
      if (Logger.isDebugEnabled()) {
        Logger.d(logTag, "onCmdResponse:" + deviceDemand.toString());
      }
    } else {
      return;
    }

    handler.removeMessages(8);
    ERROR_CODE resultCode = deviceDemand.getResult();
    if (resultCode == ERROR_CODE.OK) {
      List<DeviceState> states = stateDao.loadAll();
      DeviceState state;
      if (states.size() > 0) {
        state = states.get(0);
        state.fill(deviceDemand);
      } else {
        state = new DeviceState();
        state.fill(deviceDemand);
      }
      stateDao.save(state);
      DeviceStateHolder.getInstance().setDeviceState(state);

      handler.post(() -> {
        if (stateCallback != null) {
          stateCallback.onSuccess(state);
          stateCallback = null;
        }
      });
    } else {
      handler.post(() -> {
        if (stateCallback != null) {
          stateCallback.onError(4);
          stateCallback = null;
        }
      });
    }
  }

  /**
   * 处理设备主动上报的通知
   */
  @Override
  public void onNotify(String addr, CommandPacket packet) {
    // Unsolicited reports cancel no timeouts and answer no callbacks. They only update storage or
    // post events.
    int cmdId = packet.getCmdId();
    Message message = packet.getMessage();
    switch (cmdId) {
      // Same single-row merge as handleDeviceDemand, but DeviceStateHolder is not updated here.
      // Listeners learn of the change through UPDATE_CHARGE.
      case 10005:
        if (message instanceof DeviceDemand) {
          DeviceDemand deviceDemand = (DeviceDemand)message;
          if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "onCmdNotify:" + deviceDemand.toString());
          }
          ERROR_CODE resultCode = deviceDemand.getResult();
          if (resultCode == ERROR_CODE.OK) {
            List<DeviceState> states = stateDao.loadAll();
            DeviceState state;
            if (states.size() > 0) {
              state = states.get(0);
              state.fill(deviceDemand);
            } else {
              state = new DeviceState();
              state.fill(deviceDemand);
            }
            stateDao.save(state);
            EventBus.getDefault().post(new DeviceStateEvent(DeviceStateEvent.Event.UPDATE_CHARGE, state));
          }
        }
        break;
      case 10007:
        if (message instanceof DeviceParamUpdate) {
          DeviceParamUpdate paramUpdate = (DeviceParamUpdate)message;
          // Only VOX changes are forwarded. The DeviceParam built here only carries the value in
          // the event and is not saved.
          if (paramUpdate.hasVox()) {
            DeviceParam param = new DeviceParam();
            param.fill(paramUpdate);
            EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_VOX_UPDATE, param));
          }
        }
        break;
      case 10010:
        if (message instanceof ChannelInfoOperate) {
          ChannelInfoOperate operate = (ChannelInfoOperate)message;
          Logger.d(logTag, "onCmdNotify:" + operate.toString());
          // Channel changes made on the device, and the result of an updateChannel call, arrive
          // here. The current number is saved the same way as in the ST_QUERY reply.
          if (operate.getOption() == CHOPTION.ST_UPDATE && operate.getResult() == ERROR_CODE.OK ) {
            if (operate.hasChInfo()) {
              ChannelInfo chInfo = operate.getChInfo();
              Channel channel = new Channel();
              channel.fill(chInfo);
              App.getApp().setCurrentChannelNo(chInfo.getNo());
              PreferenceHelper.getInstance("sp_device").put("current_channel_NO", chInfo.getNo());
              EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.ST_UPDATE, channel));
            }
          }
        }
        break;
    }
  }

  @Override
  public boolean handleMessage(android.os.Message msg) {
    // Timeout handler. Each what value fires 3 seconds after its request unless the reply removed
    // it first, and it fails the matching slot with error 1. The modify, delete and parameter
    // timeouts also post their failure events, so listeners of the callback-less variants hear
    // about them too.
    switch (msg.what) {
      case 1:
        if (listCallback != null) {
          listCallback.onError(1);
          listCallback = null;
        }
        break;
      case 2:
        if (insertCallback != null) {
          insertCallback.onError(1);
          insertCallback = null;
        }
        break;
      case 3:
        EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_MODIFY_FAILED, null));
        if (modifyCallback != null) {
          modifyCallback.onError(1);
          modifyCallback = null;
        }
        break;
      case 4:
        EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_DELETE_FAILED, null));
        if (deleteCallback != null) {
          deleteCallback.onError(1);
          deleteCallback = null;
        }
        break;
      case 5:
        if (channelStateCallback != null) {
          channelStateCallback.onError(1);
          channelStateCallback = null;
        }
        break;
      case 6:
        if (stateUpdateCallback != null) {
          stateUpdateCallback.onError(1);
          stateUpdateCallback = null;
        }
        break;
      case 7:
        EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_PARAM_UPDATE_FAILED, null));
        if (paramCallback != null) {
          paramCallback.onError(1);
          paramCallback = null;
        }
        break;
      case 8:
        if (stateCallback != null) {
          stateCallback.onError(1);
          stateCallback = null;
        }
        break;
      case 9:
      // Password timeouts take their callback from the map by message number. Because takeCallback
      // removes it, a late reply then finds nothing to answer.
      case 16:
      case 17:
        CommandCallback commandCallback = takeCallback(msg.what);
        if (commandCallback != null) {
          commandCallback.onError(1);
        }
        break;
    }
    // Returning false also passes the message to the Handler's own handleMessage.
    return false;
  }

  // 查询设备状态，超时或断开时回调错误
  public void queryDeviceState(DeviceStateCallback callback) {
    // Sends 10003 and waits up to 3 s for the 10004 reply. When disconnected, the callback fails
    // at once with 0 on the calling thread rather than on the main thread.
    stateCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceDemand deviceDemand = CommandFactory.buildDeviceDemand();
      sendPacket(new CommandPacket(10003, deviceDemand));
      handler.sendEmptyMessageDelayed(8, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      stateCallback = null;
    }
  }

  // 连接设备时主动向对方请求设备信息
  private void requestDeviceDemand() {
    DeviceDemand deviceDemand = CommandFactory.buildDeviceDemand();
    sendPacket(new CommandPacket(10003, deviceDemand));
  }

  /**
   * Sends 10006 with a query message. The result comes back as a 10008 reply handled in
   * handleParamUpdate.
   */
  public void queryParams(DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOn();
      sendPacket(new CommandPacket(10006, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  /**
   * Each setter sends 10007 with only its own field set on the builder from CommandFactory. All
   * setters share paramCallback and timeout 7 with queryParams, so if two are issued before the
   * first reply, only the second caller is answered.
   */
  public void setDeviceName(String name, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      // The name is sent as its UTF-8 bytes.
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setDeviceName(ByteString.copyFromUtf8(name)).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  public void setTransReceTone(boolean isOn, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setTransReceTone(isOn ? SWITCH.ON : SWITCH.OFF).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  /**
   * The device may also report VOX on its own, as a 10007 notification handled in onNotify.
   */
  public void setVox(boolean isOn, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setVox(isOn ? SWITCH.ON : SWITCH.OFF).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  public void setSquelch(SQUELCH_LEVEL level, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setSq(level).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  /**
   * The language code is passed to the device unchanged.
   */
  public void setDeviceLanguage(int language, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setDeviceLanguage(language).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  public void setWPower(WPOWER power, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setWPower(power).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  public void setUserCallId(int userCallId, DeviceParamCallback callback) {
    paramCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder().setUserCallId(userCallId).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      paramCallback = null;
    }
  }

  /**
   * Pushes transmit power, tone, VOX and squelch from a stored DeviceParam in one 10007 message.
   * It does not set paramCallback, so listeners get the outcome mainly through DeviceParamEvent.
   * When disconnected, the failure is reported only as that event.
   */
  public void applyParams(DeviceParam param) {
    if (BleManager.getInstance().isConnected()) {
      DeviceParamUpdate paramUpdate = CommandFactory.buildParamUpdateOffBuilder()
        .setWPower(WPOWER.valueOf(param.wPower))
        .setTransReceTone(param.transReceTone ? SWITCH.ON : SWITCH.OFF)
        .setVox(param.getVox() ? SWITCH.ON : SWITCH.OFF)
        .setSq(SQUELCH_LEVEL.valueOf(param.getSquelch())).build();
      sendPacket(new CommandPacket(10007, paramUpdate));
      handler.sendEmptyMessageDelayed(7, 3000L);
    } else {
      EventBus.getDefault().post(new DeviceParamEvent(DeviceParamEvent.Event.DEVICE_PARAM_UPDATE_FAILED, null));
    }
  }

  /**
   * Asks for the current channel with 10009; the reply arrives in the ST_QUERY branch of
   * handleChannelInfo. A null callback is allowed and then only refreshes the stored current
   * number.
   */
  public void queryChannelState(ChannelOpenCallback callback) {
    channelStateCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      ChannelInfoOperate operate = CommandFactory.buildChannelStateQuery();
      sendPacket(new CommandPacket(10009, operate));
      handler.sendEmptyMessageDelayed(5, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      channelStateCallback = null;
    }
  }

  /**
   * Starts a 48-query scan. Each reply triggers the next query from handleChannelInfo, so queries
   * go out one at a time. After the last reply the list is delivered from the database. A timeout
   * on any single query fails the scan's callback with error 1.
   */
  public void queryAllChannels(ChannelListCallback callback) {
    listCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      queryType = -1;
      queryIndex = 0;
      queryNextChannel();
    } else if (callback != null) {
      callback.onError(0);
      listCallback = null;
    }
  }

  // 依次查询三组、每组16个频道
  private void queryNextChannel() {
    // queryIndex / 16 picks the group and queryIndex % 16 the channel; for example, index 20
    // queries group 1, channel 4. From index 48 on, nothing is sent and no timeout is armed.
    if (queryIndex < 48) {
      ChannelInfoOperate operate = null;
      if (queryIndex / 16 == 0) {
        operate = CommandFactory.buildChannelQuery(0, queryIndex % 16);
      } else if (queryIndex / 16 == 1) {
        operate = CommandFactory.buildChannelQuery(1, queryIndex % 16);
      } else if (queryIndex / 16 == 2) {
        operate = CommandFactory.buildChannelQuery(2, queryIndex % 16);
      }
      handler.sendEmptyMessageDelayed(1, 3000L);
      sendPacket(new CommandPacket(10009, operate));
      queryIndex += 1;
    }
  }

  /**
   * Pages through the 16 channels of one group. The group must be 0, 1 or 2 for handleChannelInfo
   * to keep paging and to deliver the list.
   */
  public void queryChannelGroup(int group, ChannelListCallback callback) {
    listCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      queryType = group;
      queryIndex = 0;
      queryChannelPage(group);
    } else if (callback != null) {
      callback.onError(0);
      listCallback = null;
    }
  }

  /**
   * Sends the query for slot queryIndex of the group and advances the index. It does nothing once
   * 16 queries have been sent, and it relies on queryChannelGroup having reset queryIndex and
   * queryType.
   */
  public void queryChannelPage(int group) {
    if (queryIndex < 16) {
      ChannelInfoOperate operate = CommandFactory.buildChannelQuery(group, queryIndex);

      handler.sendEmptyMessageDelayed(1, 3000L);
      sendPacket(new CommandPacket(10009, operate));
      queryIndex += 1;
    }
  }

  /**
   * Switches the device to the given channel with an ST_UPDATE sent as 10010. The callback only
   * reports the result, with a null payload on success.
   */
  public void updateChannel(int groupId, int channelId, ChannelInfoCallback callback) {
    stateUpdateCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      ChannelInfoOperate operate = CommandFactory.buildChannelStateUpdate(groupId, channelId);
      sendPacket(new CommandPacket(10010, operate));
      handler.sendEmptyMessageDelayed(6, 3000L);
    } else if (callback != null) {
      callback.onError(0);
      stateUpdateCallback = null;
    }
  }

  /**
   * pendingChannel is set before sending because the CH_MODIFY reply handler reads it. A
   * disconnected call fails with 0 and clears both slots again.
   */
  public void modifyChannel(@NonNull Channel channel, ChannelStatusCallback callback) {
    pendingChannel = channel;
    modifyCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(3, 3000L);
      ChannelInfoOperate operate = CommandFactory.buildChannelOperate(channel.toChannelInfo(), CHOPTION.CH_MODIFY);
      sendPacket(new CommandPacket(10010, operate));
    } else if (callback != null) {
      callback.onError(0);
      modifyCallback = null;
      pendingChannel = null;
    }
  }

  /**
   * Same flow as modifyChannel with CH_DELETE. On success the reply handler keeps the slot's row
   * but marks it type NONE.
   */
  public void deleteChannel(@NonNull Channel channel, ChannelCloseCallback callback) {
    pendingChannel = channel;
    deleteCallback = callback;
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(4, 3000L);
      ChannelInfoOperate operate = CommandFactory.buildChannelOperate(channel.toChannelInfo(), CHOPTION.CH_DELETE);
      sendPacket(new CommandPacket(10010, operate));
    } else if (callback != null) {
      callback.onError(0);
      deleteCallback = null;
      pendingChannel = null;
    }
  }

  /**
   * Callback-less variant: results reach listeners only as ChannelEvent posts. On disconnect the
   * failure event carries the channel, while failures from the reply carry null.
   */
  public void modifyChannelOrNotify(@NonNull Channel channel) {
    pendingChannel = channel;
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(3, 3000L);
      ChannelInfoOperate operate = CommandFactory.buildChannelOperate(channel.toChannelInfo(),CHOPTION.CH_MODIFY);
      sendPacket(new CommandPacket(10010, operate));
    } else {
      EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_MODIFY_FAILED, channel));
    }
  }

  /**
   * Delete counterpart of modifyChannelOrNotify, reporting through CH_DELETE_SUCCESS or
   * CH_DELETE_FAILED events.
   */
  public void deleteChannelOrNotify(@NonNull Channel channel) {
    pendingChannel = channel;
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(4, 3000L);
      ChannelInfoOperate operate = CommandFactory.buildChannelOperate(channel.toChannelInfo(),CHOPTION.CH_DELETE);
      sendPacket(new CommandPacket(10010, operate));
    } else {
      EventBus.getDefault().post(new ChannelEvent(ChannelEvent.Event.CH_DELETE_FAILED, channel));
    }
  }

  /**
   * Runs on the main thread through the post in dispatchCommand. Each option cancels its own
   * timeout and takes its callback from the map, so the reply and the timeout never both answer
   * it.
   */
  private void handlePasswordControl(Message message) {
    if (!(message instanceof DevPasswordControl)) {
      return;
    }

    DevPasswordControl passwordControl = (DevPasswordControl)message;
    DevPasswordControl.DEV_PASSWORD_CONTROL_TYPE type = passwordControl.getOption();
    DevPasswordControl.DEV_PASSWORD_CONTROL_RESULT result = passwordControl.getResult();
    CommandCallback callback;
    switch (type) {
      case DEV_PASSWORD_QUERY:
        handler.removeMessages(9);
        callback = takeCallback(9);
        if (result == DevPasswordControl.DEV_PASSWORD_CONTROL_RESULT.DEV_PASSWORD_CONTROL_OK) {
          // The device password comes back as bytes and is decoded as UTF-8 before being passed to
          // onSuccess.
          String password = passwordControl.getDevPassword().toStringUtf8();
          if (callback != null) {
            callback.onSuccess(password);
          }
        } else {
          if (callback != null) {
            callback.onError(4);
          }
        }
        break;
      case DEV_PASSWORD_SET:
        handler.removeMessages(16);
        callback = takeCallback(16);
        if (result == DevPasswordControl.DEV_PASSWORD_CONTROL_RESULT.DEV_PASSWORD_CONTROL_OK) {
          if (callback != null) {
            callback.onSuccess(null);
          }
        } else {
          if (callback != null) {
            callback.onError(4);
          }
        }
        break;
      case DEV_PASSWORD_CLEAR:
        handler.removeMessages(17);
        callback = takeCallback(17);
        if (result == DevPasswordControl.DEV_PASSWORD_CONTROL_RESULT.DEV_PASSWORD_CONTROL_OK) {
          // A successful clear also clears the cached password in PasswordManager. A successful
          // set does not update that cache here.
          PasswordManager.getInstance().setPassword(null);
          if (callback != null) {
            callback.onSuccess(null);
          }
        } else {
          if (callback != null) {
            callback.onError(4);
          }
        }
        break;
    }
  }

  /**
   * Password calls keep their callback in the map under the timeout's number instead of in a
   * field. A disconnected call fails with 0 without registering anything.
   */
  public void queryPassword(CommandCallback callback) {
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(9, 3000L);
      registerCallback(9, callback);
      DevPasswordControl passwordControl = CommandFactory.buildDevPasswordQuery();
      sendPacket(new CommandPacket(10025, passwordControl));
    } else if (callback != null) {
      callback.onError(0);
    }
  }

  public void setPassword(String password, CommandCallback callback) {
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(16, 3000L);
      registerCallback(16, callback);
      DevPasswordControl passwordControl = CommandFactory.buildDevPasswordSet(password);
      sendPacket(new CommandPacket(10025, passwordControl));
    } else if (callback != null) {
      callback.onError(0);
    }
  }

  /**
   * Clearing succeeds only on DEV_PASSWORD_CONTROL_OK; any other result gives error 4.
   */
  public void clearPassword(CommandCallback callback) {
    if (BleManager.getInstance().isConnected()) {
      handler.sendEmptyMessageDelayed(17, 3000L);
      registerCallback(17, callback);
      DevPasswordControl passwordControl = CommandFactory.buildDevPasswordClear();
      sendPacket(new CommandPacket(10025, passwordControl));
    } else if (callback != null) {
      callback.onError(0);
    }
  }

  /**
   * Hands the packet to the connection's request object. Before onRequest has run it only logs,
   * but the caller's timeout still fires and reports error 1. An interrupted wait is printed, and
   * the result is again left to the timeout.
   */
  public void sendPacket(CommandPacket packet) {
    if (bleClient != null) {
      try {
        bleClient.waitForResponse(1, packet);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } else {
      Logger.d(logTag, "ble is disconected");
    }
  }
}
