/*
 * When run, posts one prebuilt parameter string as a UTF-8 POST to the log endpoint through the
 * given SystemService, without using the response.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.net.HttpUtility;

class LogPostRunnable implements Runnable{
  final  SystemService service;
  final String parameter;

    LogPostRunnable(SystemService service, String parameter) {
        this.service = service;
        this.parameter = parameter;
    }
    @Override
    public void run() {
        String url = "http://face.game-sdk.example/mpsw/log.php";
        service.callHttpRequestAndResponse(url, "utf8", parameter, HttpUtility.HttpMethod.POST);
    }
}
