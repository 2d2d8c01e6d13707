/*
 * Acts as the public entry point. The Builder either takes a configurator or assembles a default
 * one from its own settings, then passes it with the Context to a factory that builds the
 * mediator. Sent events go to the mediator for retention. The mediator calls back one listener,
 * installed in the constructor, which fans each ready request bean out to every registered
 * RequestReadyListener. The listener list is shared between that fan-out callback and sendEvent,
 * which can add listeners after construction.
 */
package ru.melrano.mobile.clickstream.boundary;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfigurator;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsDefaultConfiguratorManager;
import ru.melrano.mobile.clickstream.factory.DefaultNetworkFactory;
import ru.melrano.mobile.clickstream.factory.NetworkFactory;
import ru.melrano.mobile.clickstream.factory.SberbankAnalyticsFactory;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediator;
import ru.melrano.mobile.clickstream.meta.AnalyticsMetaCollector;
import ru.melrano.mobile.clickstream.meta.AnalyticsProfileCollector;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEvent;
import ru.melrano.mobile.clickstream.models.data.converters.ConverterToAnalyticsRequestBean;
import ru.melrano.mobile.clickstream.network.AnalyticsEventSender;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkResult;
import ru.melrano.mobile.clickstream.utils.Preconditions;
import ru.melrano.mobile.clickstream.utils.StringUtils;

/**
 * Sberbank analytics
 */
public class SberbankAnalytics implements ISberbankAnalytics {
    private final List<RequestReadyListener> mRequestReadyListeners;
    private final SberbankAnalyticsMediator mAnalyticsMediator;

    /**
     * The builder's list is copied, so later addListener calls on the builder do not reach an
     * instance already built.
     */
    private SberbankAnalytics(@NonNull List<RequestReadyListener> requestReadyListeners,
                              @NonNull SberbankAnalyticsMediator mediator) {
        mRequestReadyListeners = new ArrayList<>();
        mRequestReadyListeners.addAll(requestReadyListeners);
        mAnalyticsMediator = mediator;
        // Exactly one callback is set on the mediator. It loops over a snapshot of the list, so a
        // listener that calls sendEvent with a new listener during dispatch does not trigger
        // ConcurrentModificationException. The new listener first hears the next bean.
        mAnalyticsMediator.setRequestReadyListener(bean -> {
            for (RequestReadyListener listener : new ArrayList<>(mRequestReadyListeners)) {
                listener.onRequestReady(bean);
            }
        });
    }

    @Override
    public void sendEvent(@NonNull final SberbankAnalyticsEvent event) {
        // Passing null means no listener is registered; the event is only retained.
        sendEvent(event, null);
    }

    @Override
    public void sendUsersDataEvent(@NonNull final SberbankAnalyticsEvent event) {
        // User-data events take the mediator's separate retain path, and no listener can be
        // attached here.
        mAnalyticsMediator.retainUsersDataEvent(event);
    }

    @Override
    public void sendEvent(@NonNull final SberbankAnalyticsEvent event,
                          @Nullable final RequestReadyListener listener) {
        // The contains check uses equals, so the same listener is added only once. Once added, it
        // hears every later request bean, not just the one for this event. Nothing in this class
        // removes it.
        if (listener != null && !mRequestReadyListeners.contains(listener)) {
            mRequestReadyListeners.add(listener);
        }
        mAnalyticsMediator.retainEvent(event);
    }


    /**
     * Builder для сбер.аналитикс
     */
    public static class Builder {

        /**
         * This static default is shared by every Builder. It is also what setNetworkFactory(null)
         * falls back to.
         */
        private static final NetworkFactory DEFAULT_NETWORK_FACTORY = new DefaultNetworkFactory();

        private final Context mContext;
        private final List<RequestReadyListener> mRequestReadyListeners;
        private final List<String> mRestoreProfileKeys;
        private SberbankAnalyticsConfigurator mSberbankAnalyticsConfigurator;
        private AnalyticsEventSender mEventSender;
        private AnalyticsMetaCollector mAnalyticsMetaCollector;
        private AnalyticsProfileCollector mAnalyticsProfileCollector;
        private String mUrl;
        private ConverterToAnalyticsRequestBean mConverter;
        private boolean mIsDbEnabled;
        private NetworkFactory mNetworkFactory;

        /**
         * Only the Context is required. The URL, collectors and configurator stay null, and the DB
         * flag stays false, until their setters are called.
         */
        public Builder(@NonNull Context applicationContext) {
            mNetworkFactory = DEFAULT_NETWORK_FACTORY;
            mContext = Preconditions.checkNotNull(applicationContext);
            mRequestReadyListeners = new ArrayList<>();
            mRestoreProfileKeys = new ArrayList<>();
        }

        /**
         * Добавляет слушатель успешной отправки логов на сервер
         */
        public Builder addListener(@NonNull final RequestReadyListener listener) {
            // Unlike sendEvent, duplicates are not filtered here, so adding one listener twice
            // makes it fire twice per bean.
            Preconditions.checkNotNull(listener, "Listener can't be null!");
            mRequestReadyListeners.add(listener);
            return this;
        }

        /**
         * Добавляет Configurator и создаёт SberbankAnalytics
         *
         * @return ISberbankAnalytics
         */
        public ISberbankAnalytics setConfiguratorAndBuild(@NonNull final SberbankAnalyticsConfigurator configurator) {
            // Once a configurator is set, build skips default assembly. The URL, collectors, DB
            // flag, restore keys and network factory set on this builder are then ignored.
            mSberbankAnalyticsConfigurator = Preconditions.checkNotNull(configurator, "Configurator can't be null!");
            return build();
        }


        /**
         * Устанавливает кастомный URL
         */
        public Builder setCustomUrl(@NonNull final String url) {
            // The URL is used only when build assembles the default configurator. Otherwise the
            // manager keeps its built-in URL.
            mUrl = Preconditions.checkNotNull(url, "Url can't be null!");
            return this;
        }


        /**
         * Устанавливает сборщики меты и данных профиля
         */
        public Builder setAnalyticsMetaCollector(@NonNull final AnalyticsMetaCollector analyticsMetaCollector,
                                                 @NonNull final AnalyticsProfileCollector analyticsProfileCollector) {
            mAnalyticsMetaCollector = Preconditions.checkNotNull(analyticsMetaCollector, "Meta getter can't be null!");
            mAnalyticsProfileCollector = Preconditions.checkNotNull(analyticsProfileCollector, "Profile getter can't be null!");
            return this;
        }


        /**
         * Включает/выключает работу с кэшированием в БД
         */
        public Builder setAnalyticsDbEnabled(final boolean isDbEnabled) {
            // Left unset, this stays false.
            mIsDbEnabled = isDbEnabled;
            return this;
        }


        /**
         * Добавляет ключи профиля для восстановления, пустые ключи пропускаются
         */
        public Builder setRestoreProfileKeys(@NonNull final String... restoreKeys) {
            // Empty entries are skipped, and repeated calls accumulate. For example, ("a", "",
            // "b") adds a and b to any keys already added.
            for (String key : restoreKeys) {
                if (StringUtils.isNotEmpty(key)) mRestoreProfileKeys.add(key);
            }
            return this;
        }

        /**
         * Устанавливает фабрику сетевого слоя, которая используется, если конфигуратор
         * не был назначен с помощью setConfiguratorAndBuild.
         * При null используется фабрика по умолчанию.
         *
         * @param networkFactory фабрика для создания сетевого слоя
         */
        public Builder setNetworkFactory(@Nullable final NetworkFactory networkFactory) {
            // A null argument resets the factory to the shared default rather than leaving a null
            // factory.
            mNetworkFactory = networkFactory == null ? DEFAULT_NETWORK_FACTORY : networkFactory;
            return this;
        }

        /**
         * Создаёт SberbankAnalytics и назначает у него получателей события
         *
         * @return ISberbankAnalytics
         */
        public ISberbankAnalytics build() {
            // The default configurator is assembled only when none was supplied.
            if (mSberbankAnalyticsConfigurator == null) {
                final SberbankAnalyticsDefaultConfiguratorManager configuratorManager = new SberbankAnalyticsDefaultConfiguratorManager();
                // The default path passes the collectors straight to the manager, whose setter
                // runs checkNotNull on both. So setAnalyticsMetaCollector must be called before
                // build in this path.
                configuratorManager.setAnalyticsMetaCollector(mAnalyticsMetaCollector, mAnalyticsProfileCollector);
                if (mUrl != null) {
                    configuratorManager.setUrl(mUrl);
                }
                // A new event sender is created from the network factory on each default assembly.
                configuratorManager.setEventSender(mNetworkFactory.createEventSender());
                // The converter pulls the request bean out of each network result.
                configuratorManager.setConverter(SberbankAnalyticsNetworkResult::getRequestBean);
                configuratorManager.setDbEnabled(mIsDbEnabled);
                configuratorManager.setRestoreProfileKeys(mRestoreProfileKeys);
                // The assembled configurator is stored on the builder. A second build() reuses it,
                // so setter calls made between builds do not take effect.
                mSberbankAnalyticsConfigurator = new SberbankAnalyticsDefaultConfigurator(configuratorManager);
            }
            // Each build gets a new factory and mediator, and the new instance gets its own copy
            // of the listener list.
            SberbankAnalyticsFactory sberbankAnalyticsFactory =
                    new SberbankAnalyticsFactory(mSberbankAnalyticsConfigurator, mContext);
            return new SberbankAnalytics(mRequestReadyListeners,
                    sberbankAnalyticsFactory.buildSberbankAnalyticsMediator());
        }
    }
}
