package alriVia;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import ocp.ocpServer.manage.OCPRequestMessage;
import ocp.ocpServer.manage.OCPResponseMessage;
import ocp.service.ContextAgent;
import ocp.service.ContextConsumer;
import ocp.service.ContextEntityItems;
import ocp.service.ContextService;

import um.comm.CloseEvent;
import um.comm.Listener;
import um.comm.MessageEvent;
import um.comm.Sender;
import um.comm.Stream;
import um.comm.net.ClientNetStream;

/**
 * Esta clase representa al un "proxy" del service online para un agente, 
 * debe contar con un objeto (contextAgent) de tipo ContextAgent, 
 * así como con un objeto (contextService), 
 * que represente al "service" con el que se comunicará el agente.
 */
public class ProxyOCPService implements Listener {

    protected Sender sender;
    protected Stream stream;
    protected String id;
    protected String serviceId;
    protected final Object mutex;
    protected OCPResponseMessage response;
    
    // Indica que el cliente ha mandado el mensaje de terminar el servicio con el servidor.
    protected boolean terminate;

    private ContextAgent contextAgent;
    private ContextService contextService;
    private OCPConfiguration config;
    // The ch_02 listener of the current stream, so closeConection removes that same one
    private Listener closeListener;
    
    public ProxyOCPService(ContextAgent contextAgent, ContextService cs, OCPConfiguration configuration) 
            throws UnknownHostException {
        
        this.config = configuration;

        this.contextAgent = contextAgent;
        this.contextService = cs;
        
        this.terminate = false;

        // A random id names this client as the sender of every message, including after a
        // reconnection.
        this.id = UUID.randomUUID().toString();
        this.mutex = new Object();
        
        // If the first attempt fails, reconect makes up to 5 more attempts before the constructor
        // returns.
        if (createConection() == null) reconect(config.getPort(), 5);
    }
    
    // Crea una interfaz de red con la propiedades correspondientes.
    private Stream createConection() throws UnknownHostException {
        
        // Create client stream
        stream = ClientNetStream.makeClientStream(InetAddress.getByName(config.address), config.getPort());

        if (stream != null) {

            sender = new Sender(stream);

            // Add listener
            stream.addListener("ch_01", this);
            stream.addListener("ch_00", this);
            stream.addListener("ch_10", this);
            stream.addListener("ch_11", this);
            stream.addListener("ch_12", this);
            stream.addListener("ch_13", this);
            stream.addListener("ch_40", this);
            stream.addListener("ch_42", this);
            stream.addListener("ch_41", this);
            stream.addListener("ch_43", this);
            stream.addListener("ch_46", this);
            stream.addListener("ch_45", this);
            stream.addListener("ch_44", this);
            stream.addListener("ch_47", this);
            stream.addListener("ch_50", this);
            stream.addListener("ch_81", this);
            stream.addListener("ch_100", this);
            
            // Escuchar onClose
            closeListener = new Listener() {

                @Override
                public void onClose(CloseEvent closeEvent) {
                    ProxyOCPService.this.onCloseReal(closeEvent);
                }

                @Override
                public void onReceive(MessageEvent event) {
                    ProxyOCPService.this.onReceive(event);
                }
            };
            stream.addListener("ch_02", closeListener);

            // The stream must be started before newAgent, because newAgent blocks in sendObject
            // until the stream delivers the reply.
            stream.start();
            // Drops any reply left from an earlier connection so it cannot match a new request.
            response = null;
            
            // Creamos una nueva instancia en el servicio, independientemente de la 
            // reconexión del cliente.
            newAgent();
        }
        else System.out.println("Intento de crear conexión fallida");
        
        return stream;
    }
    
    // Indica al servicio que posee un nuevo cliente.
    // La clase contextAgent especificará el tipo de agente que se expresará.
    private boolean newAgent(){
        // Consumers register on ch_01, all other agents on ch_00. A null reply would throw when
        // the Boolean is unboxed by the caller.
        Boolean result = false;
        if( contextAgent instanceof ContextConsumer)
            result = (Boolean)sendObject(contextAgent.getId(), "ch_01");
        else
            result = (Boolean)sendObject(contextAgent.getId(), "ch_00");
        
        return result;
    }
    
    private void closeConection()
    {
        // Delete listeners
        stream.removeListener("ch_01", this);
        stream.removeListener("ch_00", this);
        stream.removeListener("ch_10", this);
        stream.removeListener("ch_11", this);
        stream.removeListener("ch_12", this);
        stream.removeListener("ch_13", this);
        stream.removeListener("ch_40", this);
        stream.removeListener("ch_42", this);
        stream.removeListener("ch_41", this);
        stream.removeListener("ch_43", this);
        stream.removeListener("ch_46", this);
        stream.removeListener("ch_45", this);
        stream.removeListener("ch_44", this);
        stream.removeListener("ch_47", this);
        stream.removeListener("ch_50", this);
        stream.removeListener("ch_81", this);
        stream.removeListener("ch_100", this);
        
        // Eliminar onClose
        stream.removeListener("ch_02", closeListener);
        
        stream.close();
    }
    
    // Intenta reconectar al servicio "n" veces en un cierto tiempo
    // osea reconexión activa, para eso cuenta con un numero de radintento y un 
    // retardo para dormir. A la espera de una conexión exitosa.
    private Stream reconect(int millis, int num) throws UnknownHostException
    {
        Stream s = null;
        
        int cont = 0;
        // cont only grows on a failed attempt, so on success it holds the number of failures
        // before the connection worked.
        while(s == null && cont < num)
        {
            s = createConection();
            if(s == null)
            {
                try { 
                   Thread.sleep( millis );
                } catch (InterruptedException e) {}
   
                cont ++;
            }
        }
        
        // Equal to num only when every attempt failed, in which case s is null.
        if( cont == num )
            System.out.println("Numero de intentos (" + num + " de " + millis + " milisegundos)"
                            + " de reconexión agotados");
        else System.out.println("Reconexión en el intento " + cont);
        
        return s;
    }

    // Notifica al servicio que reomueva al agente.
    public boolean terminate() {
        // Unboxing the reply throws NullPointerException if the service answers with null.
        boolean result = (Boolean)sendObject(contextAgent.getId(), "ch_02");
        // Como se terminará la sesión no se desea recibir mas mensajes,
        // mas aun se desea que en caso de recibir un onClose then no
        // se realize el mètodo.
        if(result)
        {
           // Set before the connection is closed so onCloseReal sees it and skips the
           // reconnection.
           terminate = true;
           closeConection();
        }
        return result;
    }
    
    // Envía un objeto serializable al servicio por un canal específico,
    // además no enviará otro mensaje hasta que le haya llegado un mensaje de 
    // respuesta.
    public Object sendObject(Serializable o, String channel) {
        Object result = null;

        // Holding the mutex makes callers one at a time, so only one request is ever waiting for a
        // reply; wait() below gives the lock up so onReceive can store the reply.
        synchronized (mutex) {
            
            // Crear un mensaje, especificando el objeto y atributos del mensaje.
            OCPRequestMessage msg = new OCPRequestMessage(o);
            
            // Se envía el mensaje al servicio.
            sender.send(this.id, this.serviceId, channel, msg);

            // Eesperamos la currespondencia de mensajes.
            while (response == null || msg.getId() != response.getId()) {
                
                try {
                    mutex.wait();
                } catch (InterruptedException ex) {
                    System.out.println("Response");
                }
            }

            // Si el mensaje de respuesta es una exececión del infraestructura.
            if (this.response.isException()) {
                // A reply that carries an exception is thrown to the caller instead of being
                // returned as a result.
                throw this.response.getException();
            }
             
            // Guardar la respuesta.
            result = response.getResponse();
            // Cleared so the next call cannot take this reply as its own.
            response = null;
            
            return result;
        }
    }

    @Override
    public void onReceive(MessageEvent event) {

        synchronized (mutex) {
            
            String channel = event.getMessage().getChannel();
            
            // For a consumer, ch_10 and ch_11 carry context pushed by the service, not replies, so
            // they are handed to the agent and never wake a waiting sender.
            if( (channel.equals("ch_10") || channel.equals("ch_11")) && 
                contextAgent instanceof ContextConsumer)
            {
                ContextEntityItems entityItems = (ContextEntityItems)event.getMessage().getContent();
                if( channel.equals("ch_10") )
                    ((ContextConsumer)contextAgent).notifyContextChange(entityItems);
                else if( channel.equals("ch_11") )
                     ((ContextConsumer)contextAgent).notifyNewContext(entityItems);
            }
            else
            {
                // Any other channel is taken as the reply to the pending request; notifyAll wakes
                // the sender, which checks the id itself.
                this.response = (OCPResponseMessage) event.getMessage().getContent();
                mutex.notifyAll();
            }
        }
    }

    /**
     * A closed connection reaches this listener once for each of its channels and is ignored
     * here; the ch_02 listener that createConection adds hands it to onCloseReal, which reconnects.
     */
    @Override
    public void onClose(CloseEvent closeEvent) {
        // Se ignora: la reconexión la inicia onCloseReal, desde el oyente de ch_02.
    }
    
    
    public void onCloseReal(CloseEvent closeEvent) {
        
        // Esta opción de inhibir el reconexión se puede recibir solamente cuando
        // se envio algún mensaje al servicio, lo cual para alrivia es el canal
        // ch_02, terminate. Lo cual es deccir que cuando se termina la sesión
        // se puede desconectar y no volver a reconectar.
        if(!terminate){
            System.out.println("Socket caido(OCPService): " + closeEvent.getSource());

            System.out.println("Desactivando");
            // The agent is deactivated before the old stream is closed and is only activated
            // again, with the same context service, once a new stream exists.
            contextAgent.deactivate();

            System.out.println("Cerrando conexión");
            closeConection();

            try {
                // After a failed reconnection the stream stays null, so any later send on it
                // fails.
                this.stream = reconect(config.getPort(), 5);
            } catch (UnknownHostException ex) {
                Logger.getLogger(OCPService.class.getName()).log(Level.SEVERE, null, ex);
            }
            if( this.stream != null )
            {
                System.out.println("Reconexión exitosa");
                contextAgent.activate(contextService);
            }
            else System.out.println("No se pudo reconectar");
        }
    }
}
