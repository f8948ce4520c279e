package com.bk.android.time.app.resident;

import android.content.Intent;

class KeepServiceStub extends ServiceInterface.ServiceStub {
    final KeepService service;

    KeepServiceStub(KeepService owner) {
        service = owner;
    }


    @Override
    public void startServices() {
        // Starting an already running service only delivers another onStartCommand, so repeated
        // calls do not duplicate it.
        Intent intent = new Intent(service.getBaseContext(), OnService.class);
        service.getBaseContext().startService(intent);
        service.getBaseContext().startService(
                new Intent(service.getBaseContext(), ResidentService.class));
    }
    @Override
    public void stopServices() {
        // Stops only OnService; ResidentService keeps running.
        Intent intent = new Intent(service.getBaseContext(), OnService.class);
        service.getBaseContext().stopService(intent);
    }

}
