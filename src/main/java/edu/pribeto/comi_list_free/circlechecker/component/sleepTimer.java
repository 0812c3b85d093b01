/*
 * Pauses the calling thread for the given number of milliseconds. An interruption is caught and
 * only printed, so the method returns early without rethrowing.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

/**
 * Sleepメソッドを使うための処理
 */
public class sleepTimer {
    /**
     * Thread.sleepが例外になった場合に、例外を処理する
     * 戻り時間についてセットするためのメソッド
     * @param time ミリ秒で停止させるための時間変数
     */
    public static void thread_sleep_time(Integer time){
        try {
            // A null time throws on unboxing, and a negative one makes sleep throw.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
