/*
 * The caller sets the fields directly, including dataQueue and totalCount, before writeData starts
 * the chain. In the success-driven mode, each packet's success schedules the next one. In the
 * other mode, every writeData schedules the next packet itself, whatever the answers. Each packet
 * goes through a fresh BleCharacteristicHolder. A failure is passed on, but it stops the chain
 * only in the success-driven mode.
 */
package com.solvodor.miniprog.framework.plugin.blue.fastble.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.solvodor.miniprog.framework.plugin.blue.fastble.callback.BleWriteCallback;
import com.solvodor.miniprog.framework.plugin.blue.fastble.exception.BleException;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Writes data longer than one packet in packets of splitCount bytes, the next one after the last
 * succeeded (or at once) and intervalBetweenTwoPackage ms later; the callback hears of each.
 */
public final class BleSplitWriter {
    public BleBluetooth bleBluetooth;
    public String serviceUuid;
    public String characteristicUuid;
    public byte[] data;
    public boolean sendNextWhenLastSuccess;
    public long intervalBetweenTwoPackage;
    public int splitCount;
    public BleWriteCallback callback;
    public Queue<byte[]> dataQueue;
    public int totalCount;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cuts data into packets of count bytes, with a shorter last one: 45 bytes with count 20 give
     * 20, 20 and 5. Empty data gives an empty queue.
     */
    public static Queue<byte[]> splitByte(byte[] data, int count) {
        Queue<byte[]> queue = new LinkedList<>();
        for (int from = 0; from < data.length; from += count) {
            byte[] packet = new byte[Math.min(count, data.length - from)];
            System.arraycopy(data, from, packet, 0, packet.length);
            queue.offer(packet);
        }
        return queue;
    }

    public void writeData() {
        byte[] packet = dataQueue.poll();
        if (packet == null) {
            return;
        }
        // Numbered after the poll: with totalCount 3, the first packet leaves 2 queued and is
        // reported as 1.
        final int current = totalCount - dataQueue.size();
        bleBluetooth.newConnector().withUuid(serviceUuid, characteristicUuid).writeCharacteristic(packet, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int c, int t, byte[] justWrite) {
                callback.onWriteSuccess(current, totalCount, justWrite);
                if (sendNextWhenLastSuccess) {
                    writeNext();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                callback.onWriteFailure(exception);
            }
        }, characteristicUuid);
        if (!sendNextWhenLastSuccess) {
            writeNext();
        }
    }

    private void writeNext() {
        // Nothing is scheduled once the queue is empty, so the last packet ends the chain.
        if (dataQueue.isEmpty()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeData();
            }
        }, intervalBetweenTwoPackage);
    }
}
