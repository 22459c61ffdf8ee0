/*
 * Produces a request signature by joining the arguments with no separator and encoding the text
 * with StringCodec. It then DES-encrypts the result under a key taken from the global device code,
 * which must convert to 8, 16 or 24 bytes.
 */
package cn.valririo.www.pay;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.StringCodec;

import com.codec.crypto.ByteConvert;

public class SignUtil {
    public static String sign(String... args){
        StringBuffer signStr = new StringBuffer(64);
        for (String arg : args) {
            // A null argument appends the text "null".
            signStr.append(arg);
        }
        byte[] desKey = ByteConvert.stringToBytes(GlobalState.deviceCode);
        byte[] signBytes = ByteConvert.stringToBytes(StringCodec.encode(signStr.toString()));
        byte[] desData = DesUtil.encryptWithKey(signBytes, desKey);
        return ByteConvert.bytesToString(desData);
    }

}
