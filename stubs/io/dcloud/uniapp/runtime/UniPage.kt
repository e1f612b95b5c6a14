// Stand-in for the native renderer's page handles that the app framework fills in.
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSArray

open class UniPage {
    var route: String = ""
    var getDialogPages: () -> UTSArray<UniDialogPage> = { UTSArray() }
    var `$getSystemDialogPages`: () -> UTSArray<UniDialogPage> = { UTSArray() }
    var getElementById: (id: String) -> UniElement? = { null }
    var getParentPage: () -> UniPage? = { null }
}

open class UniDialogPage : UniPage()

open class UniDialogPageImpl : UniDialogPage()
