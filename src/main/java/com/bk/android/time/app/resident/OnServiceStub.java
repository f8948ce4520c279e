package com.bk.android.time.app.resident;

import android.content.Intent;

class OnServiceStub extends ServiceInterface.ServiceStub {
    final OnService service;

    OnServiceStub(OnService owner) {
        service = owner;
    }

    @Override
    public void startServices() {
        // Starting an already running service only delivers another onStartCommand, so repeated
        // calls do not duplicate it.
        Intent intent = new Intent(service.getBaseContext(), KeepService.class);
        service.getBaseContext().startService(intent);
        service.getBaseContext().startService(
                new Intent(service.getBaseContext(), ResidentService.class));
    }
    @Override
    public void stopServices() {
        // Stops only KeepService; ResidentService keeps running.
        Intent intent = new Intent(service.getBaseContext(), KeepService.class);
        service.getBaseContext().stopService(intent);
    }

}
