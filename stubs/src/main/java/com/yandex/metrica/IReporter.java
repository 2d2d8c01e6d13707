// Stand-in for AppMetrica's IReporter: only the member the library calls.
package com.yandex.metrica;

import java.util.Map;

/**
 * Получатель событий статистики AppMetrica (заглушка)
 */
public interface IReporter {

    void reportEvent(String eventName, Map<String, Object> attributes);
}
