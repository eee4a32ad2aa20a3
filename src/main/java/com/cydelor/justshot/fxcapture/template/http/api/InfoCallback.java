/*
 * Receives the outcome of a template list request: the parsed groups, or the error that stopped
 * it.
 */
package com.cydelor.justshot.fxcapture.template.http.api;

import com.cydelor.justshot.fxcapture.template.http.model.ResourceRepo;

import java.util.List;

/**
 * Result of a template list request.
 */
public interface InfoCallback {

    void onSuccess(List<ResourceRepo.GroupInfo> infos);

    void onFailure(Throwable throwable);
}
