/*
 * Opens a classic Bluetooth RFCOMM link to the device passed in the starting intent, then lets the
 * user send a fixed text command over it or route audio through Bluetooth SCO. ConnectThread does
 * the blocking connect off the UI thread and retries once with a channel-1 socket. On success it
 * starts ConnectedThread, which reads the socket in a loop, while sendData writes through the same
 * thread object. Both threads report only by posting codes to MessageHandler, which shows toasts
 * and hides the progress dialog. mConnected and mConnectedThread are set by ConnectThread and read
 * by sendData and onDestroy.
 */
package com.zaldemex.link.ui.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import butterknife.OnClick;

import com.zaldemex.library.util.BluetoothUtils;
import com.zaldemex.library.util.ByteUtils;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.R;
import com.zaldemex.link.base.BaseActivity;
import com.zaldemex.link.base.WeakHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class ClassicConnectActivity extends BaseActivity {
	
	public static final String TAG = ClassicConnectActivity.class.getSimpleName();
	
	/**
	 * Passed to createRfcommSocketToServiceRecord, so the device's service record decides which
	 * RFCOMM channel the socket uses.
	 */
	protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	public static final byte[] DEFAULT_PAYLOAD = new byte[]{5};
	
	private AudioManager mAudioManager;
	/**
	 * Becomes true only after ConnectThread has a connected socket and a running reader; until
	 * then sendData refuses to write.
	 */
	private boolean mConnected;
	/**
	 * Stays null until a connect succeeds, which is why sendData and onDestroy both check it
	 * before use.
	 */
	private ConnectedThread mConnectedThread;
	
	private MessageHandler mHandler;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_classic_connect;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		// Every status from ConnectThread and ConnectedThread is posted through this handler.
		mHandler = new MessageHandler(this);
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		BluetoothDevice device = intent.getParcelableExtra("device");
		// With no device in the "device" extra, no connection is attempted: a toast shows and the
		// screen stays idle.
		if (device == null) {
			DensityUtil.showToast(R.string.send_content_not_be_null);
			return;
		}
		// The tip dialog stays up until MessageHandler receives CONN_SUCCESS or CONN_FAILED.
		showTipDiaog();
		ConnectThread connectThread = new ConnectThread(device);
		connectThread.start();
	}
	
	@Override
	protected void initListener() {
	
	}
	
	@OnClick({R.id.ib_left, R.id.btn_send_command, R.id.btn_open_sco})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ib_left:
				finish();
				break;
			case R.id.btn_send_command:
				// The command goes out as the string's bytes in the default charset, ending in a
				// carriage return. sendData drops it with a toast if the link is not up yet.
				sendData("AT+BRSF=20\r".getBytes());
				break;
			case R.id.btn_open_sco:
				startSco();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Turn on bluetooth SCO audio in communication mode, routed away from the speakerphone.
	 */
	public void startSco() {
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.startBluetoothSco();
		mAudioManager.setBluetoothScoOn(true);
		mAudioManager.setSpeakerphoneOn(false);
	}
	
	/**
	 * Send data
	 *
	 * @param data Send data
	 */
	private void sendData(byte[] data) {
		// A press before ConnectThread finishes only shows a toast; nothing is queued for later.
		if (!mConnected) {
			DensityUtil.showToast(R.string.device_not_conn);
			return;
		}
		if (mConnectedThread != null) {
			// write does the blocking stream write and flush on the caller's thread, which here is
			// the UI thread.
			mConnectedThread.write(data);
		}
	}
	
	/**
	 * Connect thread
	 */
	public class ConnectThread extends Thread {
		
		private BluetoothDevice device;
		private BluetoothSocket socket;
		
		/**
		 * Only builds the socket; the connect itself happens later in run, on this thread.
		 */
		public ConnectThread(BluetoothDevice device) {
			this.device = device;
			BluetoothSocket tmpSocket = null;
			try {
				// Asks the device's service record for the channel that matches SPP_UUID.
				tmpSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				Logger.debug(TAG, "Create RfcommSocket trying fallback...");
				try {
					if (tmpSocket != null) {
						tmpSocket.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					// If the service-record socket can't be created, this falls back to the
					// createRfcommSocket method, reached by reflection, which opens a socket on
					// RFCOMM channel 1 directly.
					Method method = this.device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
					tmpSocket = (BluetoothSocket) method.invoke(this.device, 1);
				} catch (NoSuchMethodException nsme) {
					nsme.printStackTrace();
					return;
				} catch (IllegalAccessException iae) {
					iae.printStackTrace();
					return;
				} catch (InvocationTargetException ite) {
					ite.printStackTrace();
					return;
				}
			}
			Logger.debug(TAG, "CommSocket created");
			socket = tmpSocket;
		}
		
		@Override
		public void run() {
			// Discovery is cancelled first because an ongoing inquiry slows down or disturbs a
			// connect attempt.
			BluetoothAdapter bluetoothAdapter = BluetoothUtils.getBluetoothAdapter();
			bluetoothAdapter.cancelDiscovery();
			try {
				if (!socket.isConnected()) {
					// CONNECTING is posted before connect() because connect() blocks until the
					// link is up or fails.
					mHandler.sendEmptyMessage(MessageHandler.CONNECTING);
					socket.connect();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					// On failure, retry once with a channel-1 socket from the reflective
					// createRfcommSocket, which replaces the first socket once that is closed.
					closeSocket();
					Method method = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
					socket = (BluetoothSocket) method.invoke(device, 1);
					if (!socket.isConnected()) {
						mHandler.sendEmptyMessage(MessageHandler.CONNECTING);
						socket.connect();
					}
				} catch (NoSuchMethodException nsme) {
					nsme.printStackTrace();
					return;
				} catch (IllegalAccessException iae) {
					iae.printStackTrace();
					return;
				} catch (InvocationTargetException ite) {
					ite.printStackTrace();
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
					closeSocket();
					// The failure message carries the first attempt's exception as obj; arg1 and
					// arg2 are unused.
					Message message = mHandler.obtainMessage(MessageHandler.CONN_FAILED, 0, 0, e);
					message.sendToTarget();
					return;
				}
			}
			
			Logger.debug(TAG, "CommSocket already establish bluetooth connection.");
			// The screen may have closed while connect() blocked; onDestroy found no link to close.
			if (isDestroyed()) {
				closeSocket();
				return;
			}
			
			// The reader thread is assigned and started before mConnected is set and success is
			// posted.
			mConnectedThread = new ConnectedThread(socket);
			mConnectedThread.start();
			mConnected = true;
			mHandler.sendEmptyMessage(MessageHandler.CONN_SUCCESS);
		}
		
		/**
		 * Close errors are only logged, and callers go on to retry or report failure either way.
		 */
		private void closeSocket() {
			try {
				socket.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	/**
	 * Connected thread
	 */
	private class ConnectedThread extends Thread {
		
		private final BluetoothSocket socket;
		private final InputStream inputStream;
		private final OutputStream outputStream;
		
		/**
		 * If either stream can't be obtained, its field stays null.
		 */
		public ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			InputStream inputStream = null;
			OutputStream outputStream = null;
			
			try {
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			this.inputStream = inputStream;
			this.outputStream = outputStream;
		}
		
		@Override
		public void run() {
			int bytes;
			// Each read fills at most 1024 bytes, so a longer burst arrives as several DATA
			// messages.
			byte[] buffer = new byte[1024];
			
			// The loop ends only when read throws, for example after cancel closes the stream from
			// onDestroy.
			while (true) {
				try {
					// Read from inputStream
					bytes = inputStream.read(buffer);
					// arg1 holds the number of bytes returned by this read, and arg2 is unused
					// (-1). The UI thread gets a copy of just those bytes, as the next read
					// refills the buffer.
					Message message = mHandler.obtainMessage(MessageHandler.DATA, bytes, -1, Arrays.copyOf(buffer, bytes));
					message.sendToTarget();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					Logger.debug(TAG, ioe.getMessage());
					break;
				}
			}
		}
		
		/**
		 * Write data
		 *
		 * @param buffer bytes to send
		 */
		public void write(byte[] buffer) {
			try {
				outputStream.write(buffer);
				outputStream.flush();
				// WRITE carries the byte count in arg1 and the same array in obj; the handler only
				// shows a toast for it.
				Message message = mHandler.obtainMessage(MessageHandler.WRITE, buffer.length, -1, buffer);
				message.sendToTarget();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				Logger.debug(TAG, ioe.getMessage());
			}
		}
		
		/**
		 * Cancel
		 * <p>Connect close</p>
		 */
		public void cancel() {
			// Closing the input stream first unblocks the pending read in run, which then throws
			// and ends the reader loop.
			try {
				inputStream.close();
				outputStream.close();
				socket.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	
	/**
	 * Close BT connection when this activity is terminated
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only an established link is closed here. A connect still in progress is handled by
		// ConnectThread's isDestroyed check.
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
	}
	
	/**
	 * Turns the codes posted by both worker threads into toasts and dialog changes; onMessage
	 * receives the activity as its second argument.
	 */
	static class MessageHandler extends WeakHandler<ClassicConnectActivity> {
		
		/**
		 * DATA carries received bytes and WRITE a sent buffer. Of the connection codes, only
		 * CONN_FAILED carries a payload, the exception.
		 */
		private static final int CONNECTING = 0X0000002;
		private static final int CONN_SUCCESS = 0X00000003;
		private static final int CONN_FAILED = 0X0000004;
		private static final int SEND_FAILED = 0X0000005;
		private static final int DATA = 0X0000001;
		private static final int WRITE = 0X0000006;
		
		public MessageHandler(ClassicConnectActivity classicConnectActivity) {
			super(classicConnectActivity);
		}
		
		@Override
		public void onMessage(Message msg, ClassicConnectActivity activity) {
			switch (msg.what) {
				case CONN_SUCCESS:
					DensityUtil.showToast(R.string.conn_success);
					activity.hideTipDialog();
					break;
				case CONNECTING:
					DensityUtil.showToast(R.string.conning);
					break;
				case CONN_FAILED:
					DensityUtil.showToast(R.string.conn_failed);
					activity.hideTipDialog();
					break;
				case SEND_FAILED:
					DensityUtil.showToast(R.string.send_failed);
					break;
				case DATA:
					// Only a byte-array payload is logged, as hex.
					if (msg.obj instanceof byte[]) {
						byte[] buff = (byte[]) msg.obj;
						Logger.debug(TAG, "DATA:" + ByteUtils.toHexString(buff));
					}
					break;
				case WRITE:
					DensityUtil.showToast(R.string.write_data);
					break;
				default:
					break;
			}
		}
	}
}
