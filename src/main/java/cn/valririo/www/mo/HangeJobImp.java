package cn.valririo.www.mo;

/**
 * Marker for the objects sent to the host over the hang socket (HangJob and SocketHangOrder).
 */
public interface HangeJobImp {
}
