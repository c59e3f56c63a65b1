package com.BelvoMex.ScanAPI;

/**
 * Stand-in for the scanner SDK's scan object. For a get or set, the caller fills the property
 * (its id, its string or array value and any context of its own); the completed object comes
 * back with the message's id and result, and with the value read.
 */
public class SktScanObject implements ISktScanObject {
    private final Message mMessage = new Message();
    private final Property mProperty = new Property();

    @Override
    public Message getMessage() {
        return mMessage;
    }

    @Override
    public Property getProperty() {
        return mProperty;
    }

    static SktScanObject message(int id, long result, String deviceName, ISktScanDevice device) {
        SktScanObject scanObject = new SktScanObject();
        scanObject.mMessage.mId = id;
        scanObject.mMessage.mResult = result;
        scanObject.mMessage.mDeviceName = deviceName;
        scanObject.mMessage.mDevice = device;
        return scanObject;
    }

    public static class Message {
        int mId;
        long mResult;
        String mDeviceName;
        ISktScanDevice mDevice;
        DecodedData mEvent;

        public int getID() {
            return mId;
        }

        public long getResult() {
            return mResult;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public ISktScanDevice getDeviceInterface() {
            return mDevice;
        }

        /** The barcode of a kSktScanMsgEvent message. */
        public ISktScanDecodedData getEvent() {
            return mEvent;
        }
    }

    public static class Property {
        private int mId;
        private Object mContext;
        private final StringValue mString = new StringValue();
        private final ArrayValue mArray = new ArrayValue();

        public int getID() {
            return mId;
        }

        public void setID(int id) {
            mId = id;
        }

        public Object getContext() {
            return mContext;
        }

        public void setContext(Object context) {
            mContext = context;
        }

        public StringValue getString() {
            return mString;
        }

        public ArrayValue getArray() {
            return mArray;
        }
    }

    public static class StringValue {
        private String mValue = "";

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }
    }

    public static class ArrayValue {
        private char[] mValue = new char[0];

        public char[] getValue() {
            return mValue;
        }

        public int getLength() {
            return mValue.length;
        }

        public void setValue(char[] value) {
            mValue = value.clone();
        }
    }

    static class DecodedData implements ISktScanDecodedData {
        private final String mSymbologyName;
        private final String mData;

        DecodedData(String symbologyName, String data) {
            mSymbologyName = symbologyName;
            mData = data;
        }

        @Override
        public String getSymbologyName() {
            return mSymbologyName;
        }

        @Override
        public String getData() {
            return mData;
        }
    }
}
