package com.evravel.app.api;

public interface ITaskApi {
}
