package app.di;

import app.api.hashing.SharedUtils;

import app.measurement2.RequestScope;

/**
 * Holds twenty-two providers built from one helper, each distinguished only by its int index.
 */
public final class ActivityComponentHolder {

    public final AppComponent appComponent;
    public final providers.InstanceProvider provider0;
    public final providers.InstanceProvider provider1;
    public final providers.InstanceProvider provider2;
    public final providers.InstanceProvider provider3;
    public final providers.InstanceProvider provider4;
    public final providers.InstanceProvider provider5;
    public final providers.InstanceProvider provider6;
    public final providers.InstanceProvider provider7;
    public final providers.InstanceProvider provider8;
    public final providers.InstanceProvider provider9;
    public final providers.InstanceProvider provider10;
    public final providers.InstanceProvider provider11;
    public final providers.InstanceProvider provider12;
    public final providers.InstanceProvider provider13;
    public final providers.InstanceProvider provider14;
    public final providers.InstanceProvider provider15;
    public final providers.InstanceProvider provider16;
    public final providers.InstanceProvider provider17;
    public final providers.InstanceProvider provider18;
    public final providers.InstanceProvider provider19;
    public final providers.InstanceProvider provider20;
    public final providers.InstanceProvider provider21;
    public final RequestScope bindingMap;
    public final ActivityComponentHolder self;

    public ActivityComponentHolder(final AppComponent appComponent) {
        this.self = this;
        this.appComponent = appComponent;
        // Assigned before the providers so they see it when built.
        final RequestScope requestScope = new RequestScope(23);
        this.bindingMap = requestScope;
        // this escapes while later fields are still unset. Providers must not read holder fields
        // during construction, only when used.
        this.provider0 = SharedUtils.createFlowWithHelper(appComponent, this, 0);
        this.provider1 = SharedUtils.createFlowWithHelper(appComponent, this, 1);
        this.provider2 = SharedUtils.createFlowWithHelper(appComponent, this, 2);
        this.provider3 = SharedUtils.createFlowWithHelper(appComponent, this, 3);
        this.provider4 = SharedUtils.createFlowWithHelper(appComponent, this, 4);
        this.provider5 = SharedUtils.createFlowWithHelper(appComponent, this, 5);
        this.provider6 = SharedUtils.createFlowWithHelper(appComponent, this, 6);
        this.provider7 = SharedUtils.createFlowWithHelper(appComponent, this, 7);
        this.provider8 = SharedUtils.createFlowWithHelper(appComponent, this, 8);
        this.provider9 = SharedUtils.createFlowWithHelper(appComponent, this, 9);
        this.provider10 = SharedUtils.createFlowWithHelper(appComponent, this, 10);
        this.provider11 = SharedUtils.createFlowWithHelper(appComponent, this, 11);
        this.provider12 = SharedUtils.createFlowWithHelper(appComponent, this, 12);
        this.provider13 = SharedUtils.createFlowWithHelper(appComponent, this, 13);
        this.provider14 = SharedUtils.createFlowWithHelper(appComponent, this, 14);
        this.provider15 = SharedUtils.createFlowWithHelper(appComponent, this, 15);
        this.provider16 = SharedUtils.createFlowWithHelper(appComponent, this, 16);
        this.provider17 = SharedUtils.createFlowWithHelper(appComponent, this, 17);
        this.provider18 = SharedUtils.createFlowWithHelper(appComponent, this, 18);
        this.provider19 = SharedUtils.createFlowWithHelper(appComponent, this, 19);
        this.provider20 = SharedUtils.createFlowWithHelper(appComponent, this, 20);
        // Each index must stay unique and match its field name. Reordering or duplicating an index
        // would bind a field to another provider's index.
        this.provider21 = SharedUtils.createFlowWithHelper(appComponent, this, 21);
    }
}
