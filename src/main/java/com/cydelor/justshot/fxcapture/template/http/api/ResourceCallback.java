/*
 * Receives either the resource body of a finished request or the Throwable describing its failure.
 */
package com.cydelor.justshot.fxcapture.template.http.api;

import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;

public interface ResourceCallback {

    void onSuccess(ResourceRepo.Body body);

    void onFailure(Throwable thr);
}
