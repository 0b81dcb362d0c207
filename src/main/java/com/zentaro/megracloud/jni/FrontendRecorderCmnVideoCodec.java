/*
 * Integer codes naming video codecs, numbered from 1; cannot be instantiated.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCmnVideoCodec
{
    public final static int NONE               = 1;
    public final static int MJPEG              = 2;
    public final static int H264               = 3;

    private FrontendRecorderCmnVideoCodec()
    {
    }
}
