/*
 * Builds two RestTemplate beans over SimpleClientHttpRequestFactory. The general one uses
 * 10-second connect and read timeouts. The other uses 5-second timeouts, and its HTTPS connections
 * get a TLS 1.2 socket factory before each request is prepared.
 */
package com.spring.eco.global.config.spring;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    // http 통신용
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate(defaultRequestFactory());
    }

    @Bean
    public SimpleClientHttpRequestFactory defaultRequestFactory(){
        // TimeUnit turns 10 seconds into 10000 ms. The int cast fits the setters, which take
        // milliseconds as int.
        int CONN_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        int READ_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();

        factory.setConnectTimeout(CONN_TIME_OUT_MILI);

        factory.setReadTimeout(READ_TIME_OUT_MILI);
        return factory;
    }

    @Bean
    public RestTemplate aladinRestTemplate(){


        // HTTPS 연결에 TLS 1.2 소켓 팩토리 적용
        SSLSocketFactory tls12 = new Tls12SocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

        int CONN_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);
        int READ_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(5, TimeUnit.SECONDS);

        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory() {
            @Override
            protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
                // Only HTTPS connections take a socket factory; plain HTTP passes straight
                // through. The factory is set here, before the connection connects, and super then
                // applies the timeouts and the request method.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(tls12);
                }
                super.prepareConnection(connection, httpMethod);
            }
        };
        factory.setConnectTimeout(CONN_TIME_OUT_MILI);

        factory.setReadTimeout(READ_TIME_OUT_MILI);

        return new RestTemplate(factory);
    }
}
