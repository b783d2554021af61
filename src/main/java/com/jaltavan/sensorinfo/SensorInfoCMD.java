/*
 * Frame field holders, with the start and end bytes that SensorFrameFilter looks for on the wire.
 */
package com.jaltavan.sensorinfo;

public class SensorInfoCMD {
    public static class RequestCMD {
        public byte SOF1,SOF2,LEN,CMD1,CMD2,EOF;
        public byte[] DATA;
    }
    public static class ResponseCMD {
        public byte SOF1,SOF2,LEN,CMD1,CMD2,EOF;
        public byte[] DATA;
    }

    public static final byte SOF1 = (byte)0xFE;
    public static final byte EOF = (byte)0x0A;
}
