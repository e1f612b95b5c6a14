package io.dcloud.uniapp.framework

import io.dcloud.uniapp.extapi.clearExtApi
import io.dcloud.uniapp.framework.extapi.NavigateBackOptions
import io.dcloud.uniapp.framework.extapi.OnLaunchOptions
import io.dcloud.uniapp.framework.extapi.OnShowOptions
import io.dcloud.uniapp.framework.extapi._navigateBack
import io.dcloud.uniapp.framework.extapi.setEnterOptionsSync
import io.dcloud.uniapp.framework.extapi.setLaunchOptionsSync
import io.dcloud.uniapp.framework.runtime.ANIMATION_DURATION
import io.dcloud.uniapp.framework.runtime.ANIMATION_TYPE
import io.dcloud.uniapp.framework.runtime.APP_LAUNCH
import io.dcloud.uniapp.framework.runtime.AppRouteContext
import io.dcloud.uniapp.framework.runtime.findPageRoute
import io.dcloud.uniapp.framework.runtime.getCurrentPage
import io.dcloud.uniapp.framework.runtime.getLastDialogPage
import io.dcloud.uniapp.framework.runtime.handleBeforeEntryPageRoutes
import io.dcloud.uniapp.framework.runtime.navigate
import io.dcloud.uniapp.framework.runtime.parseUrl
import io.dcloud.uniapp.framework.runtime.resolveAppRoute
import io.dcloud.uniapp.runtime.UniAppErrorEvent
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.runtime.UniPageManager
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.ERROR_CODES_NATIVE_APP
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueAppComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.clearVueRuntimeCore
import io.dcloud.uniapp.vue.handleError
import io.dcloud.uniapp.vue.render
import io.dcloud.uniapp.vue.shared.ON_ERROR
import io.dcloud.uniapp.vue.shared.ON_EXIT
import io.dcloud.uniapp.vue.shared.ON_HIDE
import io.dcloud.uniapp.vue.shared.ON_LAUNCH
import io.dcloud.uniapp.vue.shared.ON_SHOW
import io.dcloud.uniapp.vue.shared.invokeHook
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.compareTo
import io.dcloud.uts.minus
import io.dcloud.uts.slice

open class BaseApp 
constructor(
    instance: ComponentInternalInstance
) : VueAppComponent(instance) {
    init {
        `$baseApp` = this
    }
    open val `$nativeApp`: UniNativeApp?
        get() {
            return `$app`
        }
    open fun getPageManager(): UniPageManager {
        return `$pageManager`!!
    }
    open override fun mount(app: UniNativeApp, vueApp: VueApp, uniApp: UniApp) {
        `$app` = app
        `$uniApp` = uniApp
        `$pageManager` = app.`pageManager`
        initComponents(vueApp)
        initExtApiComponents(vueApp)
        this.`$`.setAppContext(vueApp.getContext())
        this.`$init`(app, vueApp)
    }
    open fun `$init`(app: UniNativeApp, vueApp: VueApp) {
        initEntryPagePath(app)
        app.addEventListener(ON_SHOW, fun(event: Any){
            val showOptions = OnShowOptions(path = if (__uniConfig.entryPagePath.startsWith("/")) {
                __uniConfig.entryPagePath.slice(1)
            } else {
                __uniConfig.entryPagePath
            }, appScheme = UTSAndroid.getAppLaunchOptions().getString("appScheme"), query = _uO())
            setEnterOptionsSync.invoke(showOptions)
            invokeHook(this.`$`, ON_SHOW, showOptions)
            val currentPage = getCurrentPage()
            currentPage?.also {
                invokeHook(it.`$`, ON_SHOW)
                // 处理dialogPages
                val dialogPages = it.getDialogPages()
                if (dialogPages.length > 0) {
                    // 通知最后一个子页面
                    invokeHook(dialogPages[dialogPages.length - 1].`$vm`!!.`$`, ON_SHOW)
                }
            }
        })
        app.addEventListener(ON_HIDE, fun(event: Any){
            invokeHook(this.`$`, ON_HIDE)
            val currentPage = getCurrentPage()
            currentPage?.also {
                invokeHook(it.`$`, ON_HIDE)
                // 处理dialogPages
                val dialogPages = it.getDialogPages()
                if (dialogPages.length > 0) {
                    // 通知最后一个子页面
                    invokeHook(dialogPages[dialogPages.length - 1].`$vm`!!.`$`, ON_HIDE)
                }
            }
        })
        app.addEventListener(ON_EXIT, fun(event: Any){
            // 清空页面
            val currentPage = getCurrentPage()!!
            val nativePage = currentPage.`$nativePage`!!
            val document = nativePage.`document`
            render(document, null, document as UniElement)
            clearPageId()
            clearPages()
            clearTabBarStatus()
            clearRoutes()
            invokeHook(this.`$`, ON_EXIT)
            clearVueRuntimeCore()
            clearExtApi()
            clearApp()
        })
        app.addKeyEventListener(ON_BACK_BUTTON, { _ ->
            val currentPage = getCurrentPage()
            if (currentPage != null && (currentPage.`$systemDialogPages`.length > 0 || currentPage.getDialogPages().length > 0)) {
                getLastDialogPage(currentPage.`$page`)?.also { lastDialogPage ->
                    lastDialogPage.handleDialogPageBack()
                }
            } else {
                _navigateBack.invoke("backbutton", NavigateBackOptions(1), null)
            }
            true
        })
        app.addEventListener(ON_ERROR, fun(options: UniAppErrorEvent){
            handleError(options.error, this.`$`, ERROR_CODES_NATIVE_APP, true, true)
        })
        val launchOptions = OnLaunchOptions(path = if (__uniConfig.entryPagePath.startsWith("/")) {
            __uniConfig.entryPagePath.slice(1)
        } else {
            __uniConfig.entryPagePath
        }, appScheme = UTSAndroid.getAppLaunchOptions().getString("appScheme"), query = _uO())
        setLaunchOptionsSync.invoke(launchOptions)
        app.onEvent(ON_LAUNCH)
        invokeHook(this.`$`, ON_LAUNCH, launchOptions)
        val showOptions = OnShowOptions(path = if (__uniConfig.entryPagePath.startsWith("/")) {
            __uniConfig.entryPagePath.slice(1)
        } else {
            __uniConfig.entryPagePath
        }, appScheme = UTSAndroid.getAppLaunchOptions().getString("appScheme"), query = _uO())
        setEnterOptionsSync.invoke(showOptions)
        invokeHook(this.`$`, ON_SHOW, showOptions)
        this.`$`.getAppContext().config.errorHandler = fun(err: Any?, instance: VueComponent?, info: String?){
            invokeHook(this.`$`, ON_ERROR, err)
        }
        loadFontFaceByStyles(vueApp.getType().options.styles, null)
        val entryPage = parseUrl(__uniConfig.entryPagePath)
        val appRouteResolve = resolveAppRoute(__uniConfig.entryPagePath, APP_LAUNCH, findPageRoute(entryPage.path) == null)
        val entryPageNotFound = appRouteResolve.context.event.getBoolean("notFound")!!
        var appRouteContext: AppRouteContext? = appRouteResolve.context
        if (entryPageNotFound) {
            handleEntryPageNotFound(appRouteResolve.context)
            appRouteContext = null
        } else {
            __uniConfig.entryPagePath = appRouteResolve.url
        }
        if (!initTabBar(appRouteContext)) {
            navigate(__uniConfig.entryPagePath, Map(_uA(_uA(ANIMATION_TYPE, "none"), _uA(ANIMATION_DURATION, 0))), APP_LAUNCH, fun(){
                handleBeforeEntryPageRoutes()
            }, 0, APP_LAUNCH, appRouteContext)
        }
        useTheme()
    }
}
