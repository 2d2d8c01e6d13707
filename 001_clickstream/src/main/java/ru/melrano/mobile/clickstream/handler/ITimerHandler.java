package ru.melrano.mobile.clickstream.handler;

/**
 * Таймер отправки пачки событий
 */
public interface ITimerHandler {

    /**
     * Запускает таймер заново
     */
    void startTimer();
}
