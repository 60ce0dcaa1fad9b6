// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the BinaryMessenger
// between the platform side and the Dart side. There is no Dart VM here: whoever plays the Dart side (the
// console, a test) sets a dart handler that receives what the platform sends, and sends its own messages
// with sendFromDart, which reach the platform handler registered for that channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private volatile DartHandler dartHandler;

    /** Receives every message the platform side sends to Dart. */
    public interface DartHandler {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public void setDartHandler(DartHandler dartHandler) {
        this.dartHandler = dartHandler;
    }

    /** Delivers a message from Dart to the platform handler of the channel; no handler replies null. */
    public void sendFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler;
        synchronized (handlers) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartHandler target = dartHandler;
        BinaryReply reply = callback == null ? r -> { } : callback;
        if (target == null) {
            reply.reply(null);
        } else {
            // This runs on the caller's thread before send returns, while in Flutter the Dart side
            // gets the message later on its own thread.
            target.onMessage(channel, message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }
}
