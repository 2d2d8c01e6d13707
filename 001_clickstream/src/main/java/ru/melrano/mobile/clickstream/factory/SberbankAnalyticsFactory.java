/*
 * Builds one mediator and wires all its parts into it: a network gateway, a database gateway
 * (Room-backed or a stub, chosen by configuration), a meta-and-profile gateway, a text-input
 * gateway over shared singleton storage, an event entity sized by chunk size, and a timer. The
 * timer runs on its own HandlerThread. On each tick it calls sendEntityToNetwork on whatever
 * mediator mMediator holds at that moment.
 */
package ru.melrano.mobile.clickstream.factory;

import android.content.Context;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.room.Room;

import com.yandex.metrica.YandexMetrica;

import ru.melrano.mobile.clickstream.AppMetricaDataSender;
import ru.melrano.mobile.clickstream.configuration.SberbankAnalyticsConfigurator;
import ru.melrano.mobile.clickstream.db.SberbankAnalyticsDBGatewayImpl;
import ru.melrano.mobile.clickstream.db.StubSberbankAnalyticsDBGatewayImpl;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDB;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBContract;
import ru.melrano.mobile.clickstream.db.processor.SberbankAnalyticsDBInteractorImpl;
import ru.melrano.mobile.clickstream.gateways.SberbankAnalyticsDBGateway;
import ru.melrano.mobile.clickstream.handler.TimerHandler;
import ru.melrano.mobile.clickstream.inputhandler.SberbankAnalyticsInputHandlerGatewayImpl;
import ru.melrano.mobile.clickstream.inputhandler.processor.SberbankAnalyticsTextInputEntitiesFactory;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediator;
import ru.melrano.mobile.clickstream.interactor.SberbankAnalyticsMediatorImpl;
import ru.melrano.mobile.clickstream.meta.SberbankAnalyticsMetaAndProfileGatewayImpl;
import ru.melrano.mobile.clickstream.models.data.SberbankAnalyticsEntity;
import ru.melrano.mobile.clickstream.network.SberbankAnalyticsNetworkGatewayImpl;
import ru.melrano.mobile.clickstream.utils.Preconditions;

/**
 * Создаёт и связывает компоненты сбер.аналитикс
 */
public class SberbankAnalyticsFactory {

    /**
     * Ключ, с которым запрашивается репортер AppMetrica
     */
    private static final String APP_METRICA_API_KEY = "clickstream-app-metrica-key";
    /**
     * Name given to the HandlerThread that runs the send timer.
     */
    private static final String TIMER_THREAD_NAME = "Clickstream Timer";

    private final SberbankAnalyticsConfigurator mConfigurator;
    private final Context mContext;
    /**
     * Assigned by buildSberbankAnalyticsMediator and read on every timer tick.
     */
    private SberbankAnalyticsMediator mMediator;

    public SberbankAnalyticsFactory(@NonNull SberbankAnalyticsConfigurator configurator, @NonNull Context context) {
        mConfigurator = Preconditions.checkNotNull(configurator);
        mContext = Preconditions.checkNotNull(context);
    }

    @NonNull
    public SberbankAnalyticsMediator buildSberbankAnalyticsMediator() {
        HandlerThread timerThread = new HandlerThread(TIMER_THREAD_NAME);
        // The thread must be started before getLooper can return its looper; each build call
        // starts another thread.
        timerThread.start();
        // The lambda reads mMediator when it runs, not when it is created, so it uses the mediator
        // assigned just below. A second build call would send earlier timers' ticks to the newer
        // mediator.
        TimerHandler timerHandler = new TimerHandler(timerThread.getLooper(),
                () -> mMediator.sendEntityToNetwork(), mConfigurator.timerDelay());
        // The timer delay and the chunk size both come from the configurator.
        mMediator = new SberbankAnalyticsMediatorImpl(
                new SberbankAnalyticsNetworkGatewayImpl(mConfigurator),
                buildDBGateway(),
                new SberbankAnalyticsMetaAndProfileGatewayImpl(mConfigurator.metaCollectorGetter(),
                        mConfigurator.profileCollectorGetter()),
                new SberbankAnalyticsInputHandlerGatewayImpl(SberbankAnalyticsTextInputEntitiesFactory.getSingletonStorage()),
                new SberbankAnalyticsEntity(mConfigurator.chunkSizeGetter()),
                mConfigurator,
                timerHandler);
        return mMediator;
    }

    @NonNull
    private SberbankAnalyticsDBGateway buildDBGateway() {
        // With the database disabled, a stub gateway is returned and no Room database is built.
        if (!mConfigurator.isDbEnabled()) {
            return new StubSberbankAnalyticsDBGatewayImpl();
        }
        // Room finds SberbankAnalyticsDB_Impl by name and opens the file lazily, on first access.
        SberbankAnalyticsDB db = Room.databaseBuilder(mContext, SberbankAnalyticsDB.class,
                SberbankAnalyticsDBContract.DB_NAME).build();
        // The gateway pairs the DAO interactor with a reporter obtained under the fixed
        // APP_METRICA_API_KEY.
        return new SberbankAnalyticsDBGatewayImpl(new SberbankAnalyticsDBInteractorImpl(db.getSberbankAnalyticsDao()),
                new AppMetricaDataSender(YandexMetrica.getReporter(mContext, APP_METRICA_API_KEY)));
    }
}
