/*
 * Integer codes naming audio codecs, numbered from 1; the private constructor prevents
 * instantiation.
 */
package com.zentaro.megracloud.jni;

public class FrontendRecorderCmnAudioCodec
{
    public final static int NONE               = 1;
    public final static int RAW                = 2;
    public final static int ADPCM              = 3;
    public final static int SPEEXNARROWBAND    = 4;
    public final static int SPEEXWIDEBAND      = 5;
    public final static int AAC                = 6;

    private FrontendRecorderCmnAudioCodec()
    {
    }
}
