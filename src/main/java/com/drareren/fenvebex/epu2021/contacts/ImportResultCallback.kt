/*
 * Adapts a Boolean callback to resource status updates: LOADING is ignored, and any other status
 * reports true only for SUCCESS, false otherwise.
 */
package com.drareren.fenvebex.epu2021.contacts;

import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults as Resource
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;

internal class ResultCallback(private val callback: ((Boolean) -> Unit)) : (Resource<out Void>) -> Unit {
    override fun invoke(res: Resource<out Void>) {
        if (res.status != ResourceStatus.LOADING) {
            callback.invoke(res.status == ResourceStatus.SUCCESS)
        }
    }
}
