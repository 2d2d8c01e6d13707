/*
 * Lets a caller register separate callbacks that receive the new map when the meta or profile
 * changes.
 */
package ru.melrano.mobile.clickstream.gateways;

import androidx.annotation.NonNull;

import ru.melrano.mobile.clickstream.meta.callbacks.OnMetaOrProfileChangedCallback;

public interface SberbankAnalyticsMetaAndProfileGateway {

    void setOnMetaChangingCallback(@NonNull OnMetaOrProfileChangedCallback onMetaChangedCallback);

    void setOnProfileChangingCallback(@NonNull OnMetaOrProfileChangedCallback onProfileChangedCallback);
}
