/*
 * Fully qualified class names of the device screens. Each one is built by appending a subpackage
 * path to one shared UI package prefix, so editing UI_PACKAGE moves all four names at once.
 */
package app.belvilor;

public interface ViewClassNames {

    interface ViewPackageNames {
        String UI_PACKAGE = "com.brivatia.sunlogin.ui";
    }

    interface DeviceViewClassNames {
        String SOCKET_VIEW = ViewPackageNames.UI_PACKAGE
                + ".smartsocketmain.SocketMainUIView";
        String POWER_STRIP_VIEW = ViewPackageNames.UI_PACKAGE
                + ".smartsocketmain.stripmain.BriviTixMainUIView";
        String PDU_MAIN_VIEW = ViewPackageNames.UI_PACKAGE
                + ".smartsocketmain.pdumain.PduMainUIView";
        String HOST_FUNCTION_VIEW = ViewPackageNames.UI_PACKAGE
                + ".hostfunctionui.HostFunctionUIView";
    }

}
