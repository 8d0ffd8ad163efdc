package div.component;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import com.yandex.div.core.A_2;
import com.yandex.div.core.B_2;
import com.yandex.div.core.C_2;
import com.yandex.div.core.D_2;
import com.yandex.div.core.E_2;
import com.yandex.div.core.F_2;
import com.yandex.div.core.G_2;
import com.yandex.div.core.H_2;
import com.yandex.div.core.I_2;
import com.yandex.div.core.J;
import com.yandex.div.core.L_2;
import com.yandex.div.core.N_2;
import com.yandex.div.core.P_2;
import com.yandex.div.core.V_2;
import com.yandex.div.core.W_2;
import com.yandex.div.core.X_2;
import com.yandex.div.core.Y_2;
import com.yandex.div.core.Z_2;
import com.yandex.div.core.a0_2;
import com.yandex.div.core.b0_2;
import com.yandex.div.core.d0_2;
import com.yandex.div.core.expression.variables.GlobalVariableController;
import com.yandex.div.core.g0_2;
import com.yandex.div.core.l0_2;
import com.yandex.div.core.p_2;
import com.yandex.div.core.tooltip.DivTooltipController;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.DivAccessibilityBinder;
import com.yandex.div.core.view2.DivPlaceholderLoader;
import com.yandex.div.core.view2.DivVisibilityActionDispatcher;
import com.yandex.div.core.view2.DivVisibilityActionTracker;
import com.yandex.div.core.view2.M_2;
import com.yandex.div.core.view2.Q_2;
import com.yandex.div.core.view2.T_2;
import com.yandex.div.core.view2.divs.DivActionBinder;
import com.yandex.div.core.view2.divs.DivBackgroundBinder;
import com.yandex.div.core.view2.divs.DivBaseBinder;
import com.yandex.div.core.view2.divs.DivContainerBinder;
import com.yandex.div.core.view2.divs.DivGifImageBinder;
import com.yandex.div.core.view2.divs.DivGridBinder;
import com.yandex.div.core.view2.divs.DivImageBinder;
import com.yandex.div.core.view2.divs.DivIndicatorBinder;
import com.yandex.div.core.view2.divs.DivInputBinder;
import com.yandex.div.core.view2.divs.DivPagerBinder;
import com.yandex.div.core.view2.divs.DivSelectBinder;
import com.yandex.div.core.view2.divs.DivSeparatorBinder;
import com.yandex.div.core.view2.divs.DivSliderBinder;
import com.yandex.div.core.view2.divs.DivStateBinder;
import com.yandex.div.core.view2.divs.DivTextBinder;
import com.yandex.div.core.view2.divs.K_2;
import com.yandex.div.core.view2.divs.O_2;
import com.yandex.div.core.view2.divs.gallery.DivGalleryBinder;
import com.yandex.div.core.view2.divs.q_2;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.core.view2.errors.ErrorVisualMonitor;
import com.yandex.div.core.view2.r_2;
import com.yandex.div.core.x_2;
import com.yandex.div.core.y_2;
import com.yandex.div.core.z_2;
import com.yandex.div.histogram.DivParsingHistogramReporter;
import com.yandex.div.histogram.HistogramConfiguration;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Root dependency graph built once per builder call; it holds the providers shared by every view
 * component created from it. Child components reach into these fields directly, so they must be
 * assigned before any child is built, which the constructor guarantees by running initialize.
 */
public final class DaggerDivComponent implements DivComponent {
    private O5.a_2<Context> contextProvider;
    private O5.a_2<com.yandex.android.beacon.b_2> beaconProvider;
    private O5.a_2<com.yandex.android.beacon.d_2> beaconSenderProvider;
    private O5.a_2<M4.n_2> configProvider;
    private O5.a_2<HistogramConfiguration> histogramConfigProvider;
    private O5.a_2<M4.h_2> histogramReporterConfigProvider;
    private O5.a_2<com.yandex.div.histogram.reporter.b_2> histogramReporterProvider;
    private O5.a_2<ExecutorService> executorProvider;
    private O5.a_2<DivParsingHistogramReporter> parsingHistogramReporterProvider;
    private O5.a_2<M4.b_2> histogramRecorderProvider;
    private O5.a_2<V4.f_2> divStorageProvider;
    private final DaggerDivComponent self = this;
    private final V_2 component;

    /**
     * Only reachable through the builder, which has already rejected a null context or
     * configuration.
     */
    private DaggerDivComponent(V_2 divComponent, Context context) {
        component = divComponent;
        initialize(divComponent, context);
    }

    public static DivComponent.Builder builder() {
        return new DivComponentBuilderImpl();
    }

    /**
     * Providers are created in dependency order: each factory receives providers assigned on
     * earlier lines. Moving a line above one of its inputs would hand a null provider to the
     * factory.
     */
    private void initialize(V_2 divComponent, Context context) {
        contextProvider = w5.d_2.a(context);
        beaconProvider = b0_2.a(divComponent);
        // Wrapped with w5.b_2.b so the beacon sender is created once and then reused by every view
        // component that asks for it.
        beaconSenderProvider = w5.b_2.b(BeaconSenderFactory.create(contextProvider, beaconProvider));
        configProvider = w5.b_2.b(a0_2.a(divComponent));
        histogramConfigProvider = Y_2.a(divComponent);
        histogramReporterConfigProvider = w5.b_2.b(M4.i_2.a());
        // This one is left unwrapped, unlike its neighbours, so each get() may yield a fresh
        // reporter; the view scope caches its own wrapper around it.
        histogramReporterProvider = HistogramReporterFactory.create(histogramConfigProvider, configProvider, histogramReporterConfigProvider);
        executorProvider = X_2.a(divComponent);
        parsingHistogramReporterProvider = w5.b_2.b(ParsingHistogramReporterFactory.create(histogramConfigProvider, histogramReporterProvider, executorProvider));
        histogramRecorderProvider = w5.b_2.b(W_2.b(divComponent));
        // The storage depends on the histogram recorder, so the recorder provider must be assigned
        // first.
        divStorageProvider = w5.b_2.b(DivStorageFactory.create(histogramRecorderProvider));
    }

    /**
     * Computed on each call from the configuration rather than cached in a provider.
     */
    @Override
    public M4.m_2 getDivConfiguration() {
        return Z_2.a(component);
    }

    /**
     * Every call returns a new builder tied to this root, so each view component gets its own
     * scoped singletons while sharing the root ones.
     */
    @Override
    public DivViewComponent.ViewComponentBuilder createViewComponentBuilder() {
        return new ViewComponentBuilderImpl(self);
    }

    /**
     * Per-view-component graph. Providers wrapped with w5.b_2.b are singletons within one
     * instance, so two view components never share binders, caches or error collectors unless they
     * come from the parent.
     */
    private static final class ViewComponentImpl implements DivViewComponent {
        private O5.a_2<ContextThemeWrapper> contextProvider;
        private O5.a_2<Integer> defaultStyle;
        private O5.a_2<Boolean> themedContextFlag;
        private O5.a_2<Context> provideContextProvider;
        private O5.a_2<Boolean> viewPoolEnabled;
        private O5.a_2<Boolean> viewPoolProfilingEnabled;
        private O5.a_2<V4.i_2.b_2> viewBuilderProvider;
        private O5.a_2<V4.i_2> viewPoolProfilerProvider;
        private O5.a_2<V4.h_2> divViewPoolProvider;
        private O5.a_2<com.yandex.div.core.view2.t_2> divValidatorProvider;
        private O5.a_2<M_2> divViewFactoryProvider;
        private O5.a_2<z4.c_2> divImageLoaderProvider;
        private O5.a_2<DivBackgroundBinder> divBackgroundBinderProvider;
        private O5.a_2<com.yandex.div.core.view2.e_2> div2BuilderProvider;
        private O5.a_2<g0_2> tooltipPolicyProvider;
        private O5.a_2<com.yandex.div.core.g_2> imageLoaderProvider;
        private O5.a_2<l0_2> visibilityListenerProvider;
        private O5.a_2<com.yandex.div.core.h_2> actionHandlerProvider;
        private O5.a_2<Boolean> tapBeaconsEnabled;
        private O5.a_2<Boolean> visibilityBeaconsEnabled;
        private O5.a_2<com.yandex.div.core.view2.divs.b_2> actionBeaconSenderProvider;
        private O5.a_2<DivVisibilityActionDispatcher> visibilityActionDispatcherProvider;
        private O5.a_2<DivVisibilityActionTracker> visibilityActionTrackerProvider;
        private O5.a_2<com.yandex.div.core.view2.m_2> imagePreloaderProvider;
        private O5.a_2<N_2> customViewAdapterProvider;
        private O5.a_2<List<? extends x4.c_2>> extensionsProvider;
        private O5.a_2<x4.a_2> extensionControllerProvider;
        private O5.a_2<d0_2> preloaderProvider;
        private O5.a_2<DivTooltipController> divTooltipControllerProvider;
        private O5.a_2<Boolean> longtapPassToChildEnabled;
        private O5.a_2<Boolean> ignoreMenuItemsEnabled;
        private O5.a_2<Boolean> accessibilityEnabled;
        private O5.a_2<DivActionBinder> divActionBinderProvider;
        private O5.a_2<com.yandex.div.core.view2.divs.s_2> divFocusBinderProvider;
        private O5.a_2<DivAccessibilityBinder> divAccessibilityBinderProvider;
        private O5.a_2<DivBaseBinder> divBaseBinderProvider;
        private O5.a_2<y4.a_2> typefaceProvider;
        private O5.a_2<y4.a_2> displayTypefaceProvider;
        private O5.a_2<r_2> typefaceResolverProvider;
        private O5.a_2<Boolean> hyphenationEnabled;
        private O5.a_2<DivTextBinder> divTextBinderProvider;
        private O5.a_2<w4.e_2> patchCacheProvider;
        private O5.a_2<w4.h_2> patchManagerProvider;
        private O5.a_2<com.yandex.div.core.view2.j_2> divBinderProvider;
        private O5.a_2<com.yandex.div.core.view2.errors.f_2> errorCollectorsProvider;
        private O5.a_2<DivContainerBinder> divContainerBinderProvider;
        private O5.a_2<DivSeparatorBinder> divSeparatorBinderProvider;
        private O5.a_2<com.yandex.div.core.f_2> imageStubProvider;
        private O5.a_2<DivPlaceholderLoader> divPlaceholderLoaderProvider;
        private O5.a_2<DivImageBinder> divImageBinderProvider;
        private O5.a_2<DivGifImageBinder> divGifImageBinderProvider;
        private O5.a_2<DivGridBinder> divGridBinderProvider;
        private O5.a_2<DivGalleryBinder> divGalleryBinderProvider;
        private O5.a_2<com.yandex.div.core.view2.divs.N_2> pagerIndicatorConnectorProvider;
        private O5.a_2<DivPagerBinder> divPagerBinderProvider;
        private O5.a_2<com.yandex.div.internal.widget.tabs.s_2> tabsProvider;
        private O5.a_2<DivTabsBinder> divTabsBinderProvider;
        private O5.a_2<d5.a_2> divStateCacheProvider;
        private O5.a_2<B4.k_2> temporaryStateCacheProvider;
        private O5.a_2<DivStateBinder> divStateBinderProvider;
        private O5.a_2<P_2> customViewFactoryProvider;
        private O5.a_2<q_2> divCustomBinderProvider;
        private O5.a_2<DivIndicatorBinder> divIndicatorBinderProvider;
        private O5.a_2<GlobalVariableController> globalVariableControllerProvider;
        private O5.a_2<com.yandex.div.core.expression.h_2> expressionResolverProvider;
        private O5.a_2<com.yandex.div.core.expression.variables.b_2> integerVariableBinderProvider;
        private O5.a_2<Boolean> visualErrorsEnabled;
        private O5.a_2<DivSliderBinder> divSliderBinderProvider;
        private O5.a_2<com.yandex.div.core.expression.variables.d_2> stringVariableBinderProvider;
        private O5.a_2<DivInputBinder> divInputBinderProvider;
        private O5.a_2<DivSelectBinder> divSelectBinderProvider;
        private O5.a_2<K_2> divVideoBinderProvider;
        private O5.a_2<com.yandex.div.core.timer.b_2> timerProvider;
        private O5.a_2<A4.e_2> viewPoolProvider;
        private O5.a_2<B4.c_2> tooltipRestrictorProvider;
        private O5.a_2<com.yandex.div.histogram.reporter.a_2> histogramReporterProvider;
        private O5.a_2<RenderScript> renderScriptProvider;
        private O5.a_2<Boolean> multipleStateChangeEnabled;
        /**
         * Kept so a nested builder can be handed this instance explicitly.
         */
        private final ViewComponentImpl self = this;
        private final DaggerDivComponent parent;
        private final com.yandex.div.core.i_2 component;
        private final GlobalVariableController variableController;
        private final L_2 viewComponent;

        private ViewComponentImpl(DaggerDivComponent parentComponent, com.yandex.div.core.i_2 componentArg, ContextThemeWrapper contextArg, Integer defaultStyleArg, L_2 viewComponentArg, GlobalVariableController variableControllerArg) {
            parent = parentComponent;
            component = componentArg;
            variableController = variableControllerArg;
            viewComponent = viewComponentArg;
            initialize(componentArg, contextArg, defaultStyleArg, viewComponentArg, variableControllerArg);
        }

        /**
         * Like the root, the order here follows dependencies. The exceptions are
         * div2BuilderProvider and divBinderProvider, which start as empty w5.a_2 placeholders and
         * are filled in near the end; factories created in between receive only the placeholder.
         */
        private void initialize(com.yandex.div.core.i_2 componentArg, ContextThemeWrapper contextArg, Integer defaultStyleArg, L_2 viewComponentArg, GlobalVariableController variableControllerArg) {
            contextProvider = w5.d_2.a(contextArg);
            defaultStyle = w5.d_2.a(defaultStyleArg);
            themedContextFlag = G_2.a(componentArg);
            // The themed context depends on the raw context, the default style and a flag from the
            // configuration, so all three must be assigned before this line.
            provideContextProvider = w5.b_2.b(ThemedContextFactory.create(contextProvider, defaultStyle, themedContextFlag));
            viewPoolEnabled = I_2.a(componentArg);
            viewPoolProfilingEnabled = J.a(componentArg);
            viewBuilderProvider = A_2.a(componentArg);
            viewPoolProfilerProvider = w5.b_2.b(ViewPoolProfilerFactory.create(viewPoolProfilingEnabled, viewBuilderProvider));
            // The view pool draws on the root's storage provider, so the parent must have finished
            // its initialize before this component is built.
            divViewPoolProvider = w5.b_2.b(ViewPoolFactory.create(viewPoolEnabled, viewPoolProfilerProvider, parent.divStorageProvider));
            divValidatorProvider = w5.b_2.b(com.yandex.div.core.view2.u_2.a());
            divViewFactoryProvider = w5.b_2.b(com.yandex.div.core.view2.N_2.a(provideContextProvider, divViewPoolProvider, divValidatorProvider));
            divImageLoaderProvider = x_2.a(componentArg);
            divBackgroundBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.m_2.a(divImageLoaderProvider));
            // Placeholder for a cycle: the tooltip controller and patch manager need the builder
            // before the builder itself can be made.
            div2BuilderProvider = new w5.a_2<>();
            tooltipPolicyProvider = y_2.a(componentArg);
            imageLoaderProvider = com.yandex.div.core.n_2.a(componentArg);
            visibilityListenerProvider = com.yandex.div.core.v_2.a(componentArg);
            actionHandlerProvider = com.yandex.div.core.j_2.a(componentArg);
            tapBeaconsEnabled = H_2.a(componentArg);
            visibilityBeaconsEnabled = com.yandex.div.core.K_2.a(componentArg);
            // A single beacon sender from the root is combined here with per-configuration flags
            // for tap and visibility beacons.
            actionBeaconSenderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.c_2.a(parent.beaconSenderProvider, tapBeaconsEnabled, visibilityBeaconsEnabled));
            visibilityActionDispatcherProvider = w5.b_2.b(Q_2.a(imageLoaderProvider, visibilityListenerProvider, actionHandlerProvider, actionBeaconSenderProvider));
            // The tracker gets a fresh result of a0_2.a() here, not a cached provider.
            visibilityActionTrackerProvider = w5.b_2.b(T_2.a(com.yandex.div.core.view2.a0_2.a(), visibilityActionDispatcherProvider));
            imagePreloaderProvider = w5.b_2.b(com.yandex.div.core.view2.n_2.a(divImageLoaderProvider));
            customViewAdapterProvider = com.yandex.div.core.o_2.a(componentArg);
            extensionsProvider = com.yandex.div.core.w_2.a(componentArg);
            extensionControllerProvider = w5.b_2.b(x4.b_2.a(extensionsProvider));
            preloaderProvider = w5.b_2.b(DivPreloaderFactory.create(imagePreloaderProvider, customViewAdapterProvider, extensionControllerProvider));
            // Receives the still-empty builder placeholder; calling get() on it before it is
            // filled would fail, so the controller must not resolve it during construction.
            divTooltipControllerProvider = w5.b_2.b(C4.e_2.a(div2BuilderProvider, tooltipPolicyProvider, visibilityActionTrackerProvider, preloaderProvider));
            longtapPassToChildEnabled = E_2.a(componentArg);
            ignoreMenuItemsEnabled = C_2.a(componentArg);
            // The same accessibility flag feeds both the action binder and the accessibility
            // binder below, so they always agree.
            accessibilityEnabled = B_2.a(componentArg);
            divActionBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.l_2.a(actionHandlerProvider, imageLoaderProvider, actionBeaconSenderProvider, longtapPassToChildEnabled, ignoreMenuItemsEnabled, accessibilityEnabled));
            divFocusBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.t_2.a(divActionBinderProvider));
            divAccessibilityBinderProvider = w5.b_2.b(com.yandex.div.core.view2.h_2.a(accessibilityEnabled));
            divBaseBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.n_2.a(divBackgroundBinderProvider, divTooltipControllerProvider, extensionControllerProvider, divFocusBinderProvider, divAccessibilityBinderProvider));
            typefaceProvider = z_2.a(componentArg);
            displayTypefaceProvider = com.yandex.div.core.l_2.a(componentArg);
            typefaceResolverProvider = w5.b_2.b(com.yandex.div.core.view2.s_2.a(typefaceProvider, displayTypefaceProvider));
            hyphenationEnabled = D_2.a(componentArg);
            divTextBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.J.a(divBaseBinderProvider, typefaceResolverProvider, divImageLoaderProvider, hyphenationEnabled));
            patchCacheProvider = w5.b_2.b(w4.f_2.a());
            patchManagerProvider = w5.b_2.b(w4.i_2.a(patchCacheProvider, div2BuilderProvider));
            // Second placeholder for the cycle: container, grid, gallery, pager, state and
            // view-scope switchers all need the binder that in turn needs them.
            divBinderProvider = new w5.a_2<>();
            errorCollectorsProvider = w5.b_2.b(com.yandex.div.core.view2.errors.g_2.a());
            divContainerBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.o_2.a(divBaseBinderProvider, divViewFactoryProvider, patchManagerProvider, patchCacheProvider, divBinderProvider, errorCollectorsProvider));
            divSeparatorBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.E_2.a(divBaseBinderProvider));
            imageStubProvider = com.yandex.div.core.m_2.a(componentArg);
            divPlaceholderLoaderProvider = w5.b_2.b(com.yandex.div.core.view2.o_2.a(imageStubProvider, parent.executorProvider));
            divImageBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.y_2.a(divBaseBinderProvider, divImageLoaderProvider, divPlaceholderLoaderProvider, errorCollectorsProvider));
            divGifImageBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.w_2.a(divBaseBinderProvider, divImageLoaderProvider, divPlaceholderLoaderProvider, errorCollectorsProvider));
            divGridBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.x_2.a(divBaseBinderProvider, patchManagerProvider, patchCacheProvider, divBinderProvider));
            divGalleryBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.gallery.a_2.a(divBaseBinderProvider, divViewFactoryProvider, divBinderProvider, patchCacheProvider));
            pagerIndicatorConnectorProvider = w5.b_2.b(O_2.a());
            divPagerBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.C_2.a(divBaseBinderProvider, divViewFactoryProvider, divBinderProvider, patchCacheProvider, divActionBinderProvider, pagerIndicatorConnectorProvider));
            tabsProvider = w5.b_2.b(TabTextStyleProviderFactory.create(typefaceProvider));
            divTabsBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.tabs.j_2.a(divBaseBinderProvider, divViewFactoryProvider, divViewPoolProvider, tabsProvider, divActionBinderProvider, imageLoaderProvider, visibilityActionTrackerProvider, patchCacheProvider, provideContextProvider));
            divStateCacheProvider = com.yandex.div.core.t_2.a(componentArg);
            temporaryStateCacheProvider = w5.b_2.b(B4.l_2.a());
            divStateBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.I_2.a(divBaseBinderProvider, divViewFactoryProvider, divBinderProvider, divStateCacheProvider, temporaryStateCacheProvider, divActionBinderProvider, patchManagerProvider, patchCacheProvider, imageLoaderProvider, visibilityActionTrackerProvider, errorCollectorsProvider));
            customViewFactoryProvider = p_2.a(componentArg);
            // Not wrapped with w5.b_2.b, so each request may build a new custom binder.
            divCustomBinderProvider = com.yandex.div.core.view2.divs.r_2.a(divBaseBinderProvider, customViewFactoryProvider, customViewAdapterProvider, extensionControllerProvider);
            // Also unwrapped, but it shares the cached pager indicator connector with the pager
            // binder so the two can be linked.
            divIndicatorBinderProvider = com.yandex.div.core.view2.divs.z_2.a(divBaseBinderProvider, pagerIndicatorConnectorProvider);
            globalVariableControllerProvider = w5.d_2.a(variableControllerArg);
            expressionResolverProvider = w5.b_2.b(com.yandex.div.core.expression.j_2.a(globalVariableControllerProvider, actionHandlerProvider, errorCollectorsProvider, imageLoaderProvider));
            integerVariableBinderProvider = w5.b_2.b(com.yandex.div.core.expression.variables.c_2.a(errorCollectorsProvider, expressionResolverProvider));
            visualErrorsEnabled = com.yandex.div.core.k_2.a(componentArg);
            // Unwrapped like the custom and indicator binders.
            divSliderBinderProvider = com.yandex.div.core.view2.divs.G_2.a(divBaseBinderProvider, imageLoaderProvider, typefaceProvider, integerVariableBinderProvider, errorCollectorsProvider, visualErrorsEnabled);
            stringVariableBinderProvider = w5.b_2.b(com.yandex.div.core.expression.variables.e_2.a(errorCollectorsProvider, expressionResolverProvider));
            divInputBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.A_2.a(divBaseBinderProvider, typefaceResolverProvider, stringVariableBinderProvider, errorCollectorsProvider));
            divSelectBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.D_2.a(divBaseBinderProvider, typefaceResolverProvider, stringVariableBinderProvider, errorCollectorsProvider));
            divVideoBinderProvider = w5.b_2.b(com.yandex.div.core.view2.divs.M_2.a(divBaseBinderProvider, integerVariableBinderProvider, actionHandlerProvider));
            // The binder and the builder depend on each other, so both are wired through delegates
            w5.a_2.a(divBinderProvider, w5.b_2.b(com.yandex.div.core.view2.k_2.a(divValidatorProvider, divTextBinderProvider, divContainerBinderProvider, divSeparatorBinderProvider, divImageBinderProvider, divGifImageBinderProvider, divGridBinderProvider, divGalleryBinderProvider, divPagerBinderProvider, divTabsBinderProvider, divStateBinderProvider, divCustomBinderProvider, divIndicatorBinderProvider, divSliderBinderProvider, divInputBinderProvider, divSelectBinderProvider, divVideoBinderProvider, extensionControllerProvider, pagerIndicatorConnectorProvider)));
            // Filled only after divBinderProvider is set, because the builder factory captures
            // that placeholder too. Everything created earlier now resolves through both
            // delegates.
            w5.a_2.a(div2BuilderProvider, w5.b_2.b(com.yandex.div.core.view2.f_2.a(divViewFactoryProvider, divBinderProvider)));
            timerProvider = w5.b_2.b(com.yandex.div.core.timer.c_2.a(actionHandlerProvider, errorCollectorsProvider));
            viewPoolProvider = w5.b_2.b(A4.f_2.a());
            tooltipRestrictorProvider = w5.b_2.b(B4.d_2.a(divStateCacheProvider, temporaryStateCacheProvider));
            histogramReporterProvider = w5.b_2.b(HistogramReporterWrapperFactory.create(parent.histogramReporterProvider));
            // The raw cast drops the ContextThemeWrapper type parameter so the provider can be
            // passed where a Context provider is expected; the untheme context is used, not
            // provideContextProvider.
            renderScriptProvider = w5.b_2.b(RenderScriptFactory.create((O5.a_2) contextProvider));
            multipleStateChangeEnabled = F_2.a(componentArg);
        }

        @Override
        public com.yandex.div.histogram.reporter.a_2 getReporter() {
            return histogramReporterProvider.get();
        }

        @Override
        public boolean isDebugEnabled() {
            // Read from the configuration on each call.
            return component.u();
        }

        @Override
        public A4.e_2 getViewMemoryCalculationAdapter() {
            return viewPoolProvider.get();
        }

        @Override
        public L_2 getViewComponent() {
            return viewComponent;
        }

        @Override
        public com.yandex.div.core.view2.e_2 getDiv2Builder() {
            return div2BuilderProvider.get();
        }

        @Override
        public DivActionBinder getActionBinder() {
            return divActionBinderProvider.get();
        }

        @Override
        public com.yandex.div.core.timer.b_2 getDivRuntimeThrottler() {
            return timerProvider.get();
        }

        @Override
        public B4.b_2 getVideoDelegate() {
            // These getters read the configuration on each call and cache nothing.
            return com.yandex.div.core.u_2.a(component);
        }

        @Override
        public com.yandex.div.core.g_2 getImageLoader() {
            return com.yandex.div.core.n_2.c(component);
        }

        @Override
        public w4.c_2 getViewIdProvider() {
            return com.yandex.div.core.r_2.a(component);
        }

        @Override
        public com.yandex.div.core.expression.h_2 getExpressionResolver() {
            return expressionResolverProvider.get();
        }

        @Override
        public com.yandex.div.core.M_2 getActionController() {
            // Returns a new controller on every call; callers that need shared state must keep
            // their own reference.
            return new com.yandex.div.core.M_2();
        }

        @Override
        public com.yandex.div.core.view2.j_2 getDivViewCreator() {
            // Resolves the delegate filled at the end of initialize, so it is valid only after
            // construction.
            return divBinderProvider.get();
        }

        @Override
        public DivViewScopeComponent.Builder createViewScopeBuilder() {
            // A new scope builder on each call; every Div2View gets its own scope linked to this
            // view component.
            return new ViewScopeBuilderImpl(parent, self);
        }

        @Override
        public RenderScript getRenderScript() {
            return renderScriptProvider.get();
        }

        @Override
        public DivVisibilityActionTracker getDivVisibilityActionTracker() {
            return visibilityActionTrackerProvider.get();
        }

        @Override
        public B4.c_2 getTooltipRestrictor() {
            return tooltipRestrictorProvider.get();
        }

        @Override
        public com.yandex.div.core.Q_2 getDiv2Logger() {
            return com.yandex.div.core.q_2.a(component);
        }

        @Override
        public DivTooltipController getDivTooltipController() {
            return divTooltipControllerProvider.get();
        }

        @Override
        public A4.b_2 getErrorLogger() {
            return com.yandex.div.core.s_2.a(component);
        }

        @Override
        public d0_2 getVisibilityActionDispatcher() {
            // Returns the preloader instance, which is typed as d0_2.
            return preloaderProvider.get();
        }
    }

    /**
     * Per-Div2View graph. Its providers reuse the enclosing view component's binder, error
     * collectors, flags and context, so state such as errors is shared across views of one view
     * component.
     */
    private static final class ViewScopeImpl implements DivViewScopeComponent {
        private O5.a_2<com.yandex.div.core.view2.O_2> viewIdProvider;
        private O5.a_2<com.yandex.div.core.view2.p_2> transitionBuilderProvider;
        private O5.a_2<Div2View> divViewProvider;
        private O5.a_2<com.yandex.div.core.view2.divs.widgets.y_2> releaseViewVisitorProvider;
        private O5.a_2<I4.a_2> joinedStateSwitcherProvider;
        private O5.a_2<I4.c_2> multipleStateSwitcherProvider;
        private O5.a_2<I4.e_2> stateSwitcherProvider;
        private O5.a_2<I4.f_2> stateTransitionHolderProvider;
        private O5.a_2<com.yandex.div.core.view2.X_2> bindingProvider;
        private O5.a_2<ErrorVisualMonitor> errorVisualMonitorProvider;
        private final ViewScopeImpl self = this;
        private final DaggerDivComponent parent;
        private final ViewComponentImpl viewComponent;

        private ViewScopeImpl(DaggerDivComponent parentComponent, ViewComponentImpl viewComponentArg, Div2View view) {
            parent = parentComponent;
            viewComponent = viewComponentArg;
            initialize(view);
        }

        /**
         * The view must be wrapped in divViewProvider before any switcher or release visitor is
         * created, since they all take it as input.
         */
        private void initialize(Div2View view) {
            viewIdProvider = w5.b_2.b(com.yandex.div.core.view2.P_2.a());
            transitionBuilderProvider = w5.b_2.b(com.yandex.div.core.view2.q_2.a(viewComponent.contextProvider, viewIdProvider));
            divViewProvider = w5.d_2.a(view);
            releaseViewVisitorProvider = w5.b_2.b(com.yandex.div.core.view2.divs.widgets.z_2.a(divViewProvider, viewComponent.customViewAdapterProvider, viewComponent.extensionControllerProvider));
            joinedStateSwitcherProvider = w5.b_2.b(I4.b_2.a(divViewProvider, viewComponent.divBinderProvider));
            multipleStateSwitcherProvider = w5.b_2.b(I4.d_2.a(divViewProvider, viewComponent.divBinderProvider));
            // Both switchers are created eagerly as providers; the flag decides which one the
            // factory returns.
            stateSwitcherProvider = w5.b_2.b(StateSwitcherFactory.create(viewComponent.multipleStateChangeEnabled, joinedStateSwitcherProvider, multipleStateSwitcherProvider));
            stateTransitionHolderProvider = w5.b_2.b(I4.g_2.a(divViewProvider));
            bindingProvider = w5.b_2.b(com.yandex.div.core.view2.Y_2.a());
            // The monitor shares the view component's error collectors but has its own binding
            // provider.
            errorVisualMonitorProvider = w5.b_2.b(com.yandex.div.core.view2.errors.l_2.a(viewComponent.errorCollectorsProvider, viewComponent.visualErrorsEnabled, bindingProvider));
        }

        @Override
        public com.yandex.div.core.view2.O_2 getViewIdProvider() {
            return viewIdProvider.get();
        }

        @Override
        public ErrorVisualMonitor getErrorMonitor() {
            return errorVisualMonitorProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.divs.widgets.y_2 getReleaseViewVisitor() {
            return releaseViewVisitorProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.X_2 getBindingProvider() {
            return bindingProvider.get();
        }

        @Override
        public I4.e_2 getStateSwitcher() {
            return stateSwitcherProvider.get();
        }

        /**
         * Comes from the view component, not this scope, so every view in it sees the same
         * collectors.
         */
        @Override
        public com.yandex.div.core.view2.errors.f_2 getErrorCollectors() {
            return viewComponent.errorCollectorsProvider.get();
        }

        @Override
        public I4.f_2 getStateTransitionHolder() {
            return stateTransitionHolderProvider.get();
        }

        @Override
        public com.yandex.div.core.view2.p_2 getTransitionBuilder() {
            return transitionBuilderProvider.get();
        }
    }

    private static final class ViewScopeBuilderImpl implements DivViewScopeComponent.Builder {
        private Div2View divView;
        private final DaggerDivComponent parent;
        private final ViewComponentImpl viewComponent;

        private ViewScopeBuilderImpl(DaggerDivComponent parentComponent, ViewComponentImpl viewComponentArg) {
            parent = parentComponent;
            viewComponent = viewComponentArg;
        }

        /**
         * w5.e_2.b is applied to every builder argument before it is stored.
         */
        @Override
        public ViewScopeBuilderImpl divView(Div2View view) {
            divView = w5.e_2.b(view);
            return this;
        }

        /**
         * Fails if divView was never set, so a scope always has a view.
         */
        @Override
        public DivViewScopeComponent build() {
            w5.e_2.a(divView, Div2View.class);
            return new ViewScopeImpl(parent, viewComponent, divView);
        }
    }

    private static final class ViewComponentBuilderImpl implements DivViewComponent.ViewComponentBuilder {
        private ContextThemeWrapper baseContext;
        private com.yandex.div.core.i_2 configuration;
        private Integer defaultStyle;
        private L_2 viewComponent;
        private GlobalVariableController globalVariableController;
        private final DaggerDivComponent parent;

        private ViewComponentBuilderImpl(DaggerDivComponent parentComponent) {
            parent = parentComponent;
        }

        /**
         * Each of the five arguments must have been supplied; the first missing one is reported by
         * its class, and nothing is constructed.
         */
        @Override
        public DivViewComponent build() {
            w5.e_2.a(baseContext, ContextThemeWrapper.class);
            w5.e_2.a(configuration, com.yandex.div.core.i_2.class);
            w5.e_2.a(defaultStyle, Integer.class);
            w5.e_2.a(viewComponent, L_2.class);
            w5.e_2.a(globalVariableController, GlobalVariableController.class);
            return new ViewComponentImpl(parent, configuration, baseContext, defaultStyle, viewComponent, globalVariableController);
        }

        @Override
        public ViewComponentBuilderImpl baseContext(ContextThemeWrapper wrapper) {
            baseContext = w5.e_2.b(wrapper);
            return this;
        }

        @Override
        public ViewComponentBuilderImpl configuration(com.yandex.div.core.i_2 componentConfiguration) {
            configuration = w5.e_2.b(componentConfiguration);
            return this;
        }

        @Override
        public ViewComponentBuilderImpl viewComponent(L_2 viewComponentArg) {
            viewComponent = w5.e_2.b(viewComponentArg);
            return this;
        }

        @Override
        public ViewComponentBuilderImpl globalVariableController(GlobalVariableController controller) {
            globalVariableController = w5.e_2.b(controller);
            return this;
        }

        /**
         * The int is boxed so it can be checked for absence in build.
         */
        @Override
        public ViewComponentBuilderImpl defaultStyle(int style) {
            defaultStyle = w5.e_2.b(style);
            return this;
        }
    }

    private static final class DivComponentBuilderImpl implements DivComponent.Builder {
        private Context context;
        private V_2 configuration;

        /**
         * Both context and configuration are required; build fails before creating the root graph
         * if either was not set.
         */
        @Override
        public DivComponent build() {
            w5.e_2.a(context, Context.class);
            w5.e_2.a(configuration, V_2.class);
            return new DaggerDivComponent(configuration, context);
        }

        @Override
        public DivComponentBuilderImpl context(Context contextArg) {
            context = w5.e_2.b(contextArg);
            return this;
        }

        @Override
        public DivComponentBuilderImpl configuration(V_2 divComponent) {
            configuration = w5.e_2.b(divComponent);
            return this;
        }
    }
}
