package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PresentationProxy abstracts communication between the Host/Nav(s) and 
 * the connected Node(s). 
 * PresentationProxy has its own ConnectionHandle(s) and buffers that are local to itself.
 */
public final class PresentationProxy {

    /**
     * Fixed header of every data reply: bytes 0-3 hold the frame marker, 4-7 the rle data size and
     * 8-11 the key press data size, each read as a big-endian int.
     */
    private static final int FIRST_DATA__MSG_HEADER_SIZE = 12;

    /**
     * Passed as the write length, so only the RDY_FOR_DATA byte goes out and the size and key
     * fields are not sent; it also marks the call that must connect first.
     */
    private static final int SINGLE_BYTE_SUBSERVICE_MSG_SIZE = 1;

    private static final Logger LOG = Logger.getLogger(PresentationProxy.class.getName()); 
    
    /**
     * Shared across all proxies and never synchronized: incremented on every successful connect
     * and decremented on every disconnect of a live handle.
     */
    public static int connections = 0;
    
    //Subservice request bytes sent to the Node.
    public final static byte RDY_FOR_DATA = 0x04;           //0x04 =   0000 0100
    public final static byte RQST_FOR_VAR = 0x07;           //0x07 =   0000 0111
    public final static byte RQST_CLEANUP = 0x36;           //0x36 =   0011 0110
    
    //Each frame begins with a marker to indicate its type and start of frame.
    public final static byte KEY_PRESS    = 0x32;           //0x32 =   0011 0010
    public final static byte KEY_FRAME    = 0x33;           //0x33 =   0011 0011
    public final static byte DELTA_FRAME  = 0x34;           //0x34 =   0011 0100
    public final static byte CONT_FRAME   = 0x38;           //0x38 =   0011 1000
    public final static byte COMPKEY_FRAME= 0x41;           //0x41 =   0100 0001
    public final static byte COMPDEL_FRAME= 0x42;           //0x42 =   0100 0010
    
    /**
     * Declared here but not read anywhere in this class.
     */
    public final static byte ACK           = 0x37;              //0x37 =   0011 0111
    
    /**
     * Sent as byte 3 of a full data request.
     */
    public final static byte MAX_KEYS_PER_FRAME = 10;

    /**
     * Length of the request buffer; single-byte requests still write all four bytes, so bytes 1-3
     * may carry whatever the last data request left there.
     */
    private static final int SUBSERVICE_RQST_SIZE = 4; 

    /**
     * Node type codes that count as colour for isColorNode(); the order does not matter.
     */
    private static final byte COLOR_TYPES[] = {0x0F, 0x1F, 0x10, 0x20, 0x1D, 0x1C, 0x2E };

    /**
     * Read timeout passed to every NavNet.read() call.
     */
    protected static final int CONNECTION_TIMEOUT = 17000;
        
    
    private NodeHandle nodeHandle = null;
    private INodeID deviceID = null;
    // Local connection handle owned by this proxy.
    private ConnectionHandle connHandle = null;
    
    /**
     * One request buffer reused by every request builder, so a request must be written before the
     * next one is built, and concurrent callers would overwrite each other.
     */
    private byte[] subserviceRequest = new byte [SUBSERVICE_RQST_SIZE];

    /**
     * Reallocated at the connection's max data length on each connect; it stays null until the
     * first successful connect.
     */
    private byte[] inputBuffer = null;
    private int inputBufferMaxSize = 0;

    // ----------------------------------------------------------------
    // -------------------------- Utilities ---------------------------
    // ----------------------------------------------------------------
    
    /**
     * The device id information for a node entering the session.
     * @param devId - An instance of INodeID.
     */
    public void setDeviceID(INodeID devId) {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "setDeviceID()");
        }

        this.deviceID = devId;
        refreshNodeHandle();
    }

    /**
     * Keeps nodeHandle in step with deviceID; a null deviceID clears the handle so
     * verifyNodeHandleSet() fails.
     */
    private void refreshNodeHandle() {
        if(deviceID == null) {
            nodeHandle = null;
        } else {
            nodeHandle = (NodeHandle) deviceID.getHandle();
        }
    }

    /**
     * The device id information for the node currently in the session.
     * @return An instance of INodeID.
     */
    public INodeID getDeviceID() {
        return this.deviceID;
    }


    // ================= Start SVG Functions ===========================

    /**
     * This method requests a SVG file from the device and writes it to location 
     * specified by the filename argument.
     * 
     * REQUIRES:  deviceid
     * 
     * @param fileName - The filename, including full path, to be written to local storage.
     * @param byteStream - Not used.
     * @return the result of the last read; or <= 0 on error.
     * 
     * @throws NodeNotResponsiveException if NavNet call to Connect() returns an error
     * @throws Exception if no NodeHandle has been set
     */
    public int getSVGFile(final String fileName, final ByteArrayOutputStream byteStream) throws Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "getSVGFile()");
        }

        verifyNodeHandleSet();
        connectToDevice();
        byte[] subserviceRqst = createSubserviceRequestForSVGFile();
        int bytesWritten = writeToDevice(getConnectionHandle(), subserviceRqst, SUBSERVICE_RQST_SIZE);   
        if (bytesWritten <= 0) {
            return bytesWritten;
        }
        // The return value of svgFileToDisc() is not checked before disconnecting;
        // disconnectFromDevice() returns quietly if an error path has already closed the
        // connection.
        int totalBytesRead = svgFileToDisc(getConnectionHandle(), fileName);
        disconnectFromDevice();
        return totalBytesRead;
    }


    private ConnectionHandle getConnectionHandle() {
        return connHandle;
    }

    /**
     * byte array contains the byte to request the svg file.
     * @return byte[] - contains the byte message
     */
    private byte[] createSubserviceRequestForSVGFile() {
        subserviceRequest[0] = RQST_FOR_VAR;
        return subserviceRequest;
    }


    private String getLogHeader() {
        return "=== " + Thread.currentThread().getId() + ": ";
    }

    
    private NodeHandle getNodeHandle() {
        return nodeHandle;
    }
    

    /**
     * Guard for every operation that connects; throws a plain Exception rather than returning an
     * error code.
     */
    private void verifyNodeHandleSet() throws Exception {
        if (getNodeHandle() == null) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "verifyNodeHandleSet: nodeHandle is null");
            }
            throw new Exception("verifyNodeHandleSet Exception: NodeHandle null");
        }
    }

    private void verifyDeviceIdSet() throws Exception {
        if(getDeviceID() == null) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "verifyDeviceIdSet: deviceID is null");
            }
            throw new Exception("VerifyDeviceIdSet Exception: DeviceID null");
        }
    }


    /**
     * The max data length of the current connection.
     * @return the max data length; 0 if not connected.
     */
    private int getMaxDataLengthForConnection() {
        return inputBufferMaxSize;
    }

    /**
     * buffSize is the connection's max data length, which is 0 when not connected, and then each
     * read is offered an empty buffer.
     */
    private int svgFileToDisc(final ConnectionHandle connHandle, final String svgFilename) {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "svgFileToDisc()");
        }

        int buffSize = getMaxDataLengthForConnection();
        int totalBytesRead = 0;

        if (null != svgFilename) {
            // createFileOutputStream() can return null when the file cannot be opened; the
            // connection is then closed and -1 returned.
            FileOutputStream fileOutStream = createFileOutputStream(svgFilename);
            if (null == fileOutStream) {
                disconnectFromDevice();
                return -1;
            }
            totalBytesRead = writeSVGDataToDisc(connHandle, buffSize, fileOutStream);
        } else {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "svgFileToDisc: null svgFilename");
            }
            disconnectFromDevice();
            return -1;
        }
        
        return totalBytesRead;
    }


    /**
     * Continuously attempt to read data from the Node and write the data to the
     * given file stream until the end of file marker arrives.
     * 
     * @param fileOutStream - The stream of the target file.
     * @return The result of the last read; or -1 on error.
     */
    private int writeSVGDataToDisc(final ConnectionHandle connHandle, int bufferSize, FileOutputStream fileOutStream) {
        IntegerBox actualBytesRead = new IntegerBox();
        actualBytesRead.setValue(bufferSize);
        byte[] buffer = new byte[bufferSize];
        int totalBytesRead = 1;    // Set to a non-zero value, but not a specific index in the array.
        
        try {
            do {
                totalBytesRead = readDataToArray(connHandle, buffer, actualBytesRead);
                if(totalBytesRead > 0) {
                    if(isSpecialByteMarker(buffer, actualBytesRead.getValue())) {
                        //It means we got the end of file message from the Nav so break out of the loop. 
                        break;
                    }
                    
                    //We still have data. So write it to the file.
                    fileOutStream.write(buffer, 0, actualBytesRead.getValue());
                }

                // Need to reset in case we're looping again.
                actualBytesRead.setValue(bufferSize);
            } while(totalBytesRead > 0);
    
            //If we got here by breaking out of the loop, it means our NavNet call succeeded.
            if(totalBytesRead <= 0) {
                if(LOG.isLoggable(Level.SEVERE)) {
                    LOG.log(Level.SEVERE, getLogHeader() + "writeSVGDataToDisc: read failed, error code: " + totalBytesRead);
                }
                disconnectFromDevice();
                return -1;
            }
        } catch(IOException e) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "writeSVGDataToDisc: IOException " + e);
            }
            disconnectFromDevice();
            return -1;
        } finally {
            if(fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch(IOException e2) {
                    // ignore
                }
            }
        }

        // Returns the positive result of the read that carried the end marker, not a byte total.
        return totalBytesRead;
    }


    /**
     * writeToDevice() is the sole consumer of NavNet.write().
     */
    private int writeToDevice(final ConnectionHandle conn, byte[] rqst, int nbytes) {
        int bytesWritten = NavNet.write(conn, rqst, nbytes); 
        if(bytesWritten <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "writeToDevice: Call to NavNet.write() failed, error code: " + bytesWritten);
            }
            // Every failed write closes the connection, so callers that disconnect again rely on
            // disconnectFromDevice() ignoring a null handle.
            disconnectFromDevice();
        }
        return bytesWritten;
    }


    /**
     * Exactly three bytes 0,1,2 mark the end of the file; a longer read that starts with those
     * bytes is still treated as data.
     */
    private boolean isSpecialByteMarker(byte[] buffer, int actualBytesRead) {
        return (3 == actualBytesRead && 0 == buffer[0] && 1 == buffer[1] && 2 == buffer[2]);
    }

    /**
     * readDataToArray() is the sole consumer of NavNet.read().
     */
    private int readDataToArray(final ConnectionHandle connHandle, byte[] buffer, IntegerBox actualBytesRead) {
        return NavNet.read(connHandle, CONNECTION_TIMEOUT, buffer, actualBytesRead);
    }

    private FileOutputStream createFileOutputStream(String svgFilename) {
        if(null == svgFilename) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "createFileOutputStream: null svgFilename");
            }
            return null;
        }
        
        File newFile = null;
        FileOutputStream fileOutStream = null;
        try {
            newFile = new File(svgFilename);
            fileOutStream = new FileOutputStream(newFile);
        } catch(FileNotFoundException e) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "createFileOutputStream: could not create FileOutputStream for " + svgFilename);
            }
            return null;
        }
        return fileOutStream;
    }


    // ================= End SVG Functions =============================

    
    // ============================================================================================
    //                  ************************ PUBLIC *************************
    // ============================================================================================

    /**
     * Establish a connection with a Node.
     * @return int - The return code of the connect call.
     * @throws NodeNotResponsiveException
     * @throws IOException
     * @throws Exception
     */
    public int startPresentationData() throws NodeNotResponsiveException, IOException, Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "startPresentationData()");
        }

        verifyNodeHandleSet();
        
        int connReturnCode = connectToDevice();
        if(connReturnCode <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "startPresentationData: connectToDevice() failed: " + connReturnCode);
            }
        }
        
        return connReturnCode;
    }
    
    /**
     * The INFO and WARNING messages call deviceID.getIDDisplayString() without a null check, so a
     * null deviceID throws here.
     */
    public void attemptToReinstateConnectionForUser() {        
        refreshNodeHandle();
        boolean locatedDeviceForUser = locateDeviceForUserSession();
        
        if(! locatedDeviceForUser) {
            if(LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, getLogHeader() + "Could not relocate device=" 
                        + deviceID.getIDDisplayString());
            }
        } else {
            try {
                connectToDevice();
            } catch(Exception e) {
                LOG.log(Level.WARNING, getLogHeader() + "Unable to reinstate connection for device=" 
                        + deviceID.getIDDisplayString());
            }
        }
    }
    
    /**
     * Not called anywhere in this class.
     */
    private INodeID[] getConnectedDeviceIDs() {
        return NavOneHomeFactory.getInstance().getCommProxy().getConnectedNodes();
    }


    private boolean locateDeviceForUserSession() {
        return NavOneHomeFactory.getInstance().getCommProxy().isConnected(deviceID);
    }
    
    /**
     * createSubserviceRequestForData(...) 
     * @param maxDataLength = the number of bytes to be returned.
     * @return A byte array containing the following values:
     *         byte[0] -->  byte to request data
     *         byte[1] -->  byte for max number of bytes
     *         byte[2] -->  byte for max number of bytes
     *         byte[3] -->  max number of keys per frame 
     */
    private byte[] createSubserviceRequestForData(final int maxDataLength) {
        subserviceRequest[0] = RDY_FOR_DATA;                       //required for current markup
        subserviceRequest[1] = (byte)( ( maxDataLength >> 8 ) & 0xFF ); //number of bytes returned
        subserviceRequest[2] = (byte)( ( maxDataLength ) & 0xFF );  //number of bytes returned
        subserviceRequest[3] = MAX_KEYS_PER_FRAME;                  //max keypresses returned

        return subserviceRequest;
    }

    
    /**
     * byte array contains the byte to request the cleanup.
     * @return byte[] - contains the byte message
     */
    private byte[] createSubserviceRequestForCleanup() {
        subserviceRequest[0] = RQST_CLEANUP;
        return subserviceRequest;
    }


    /**
     * Read the next data from the already connected Node, sending the full
     * data request including the max data length.
     * 
     * @param inputStream
     * @param keyPressStream
     * @param frameTypeBox
     * @param maxDataLength
     * @return 1 on success; <= 0 on error.
     * @throws NodeNotResponsiveException
     * @throws IOException
     * @throws Exception
     */
    public int getNextPresentationData(final ByteArrayOutputStream inputStream, 
            ByteArrayOutputStream keyPressStream, IntegerBox frameTypeBox, final int maxDataLength) 
            throws NodeNotResponsiveException, IOException, Exception {
        
        // RDY_FOR_DATA (4) is passed as the message length, which writes the whole four-byte
        // request and skips the connect, so the caller must already be connected.
        return doGetPresentationData(RDY_FOR_DATA, maxDataLength, inputStream, keyPressStream, frameTypeBox);
    }

    
    /**
     * Simply disconnect from the Node.
     */
    public void endPresentationData() {
        disconnectFromDevice();
    }


    /**
     * Establish a connection with a Node and read data from it.
     * 
     * @param inputStream
     * @param keyPressStream
     * @param frameTypeBox
     * @return 1 on success; <= 0 on error.
     * @throws NodeNotResponsiveException
     * @throws IOException
     * @throws Exception
     */
    public int getPresentationData(final ByteArrayOutputStream inputStream, 
            ByteArrayOutputStream keyPressStream, IntegerBox frameTypeBox) 
            throws NodeNotResponsiveException, IOException, Exception {
        
        // Length 1 makes doGetPresentationData() connect first and send only the request byte.
        return doGetPresentationData(SINGLE_BYTE_SUBSERVICE_MSG_SIZE, 0, inputStream, keyPressStream, frameTypeBox);
    }

    
    /**
     * This method handles both getting some data and getting first data then remaining data.
     * 
     * @param subServiceMsgLen
     * @param maxDataLength
     * @param rleStream
     * @param keyPressStream
     * @param frameTypeBox
     * @return 1 on success; <= 0 on error.
     * @throws NodeNotResponsiveException
     * @throws Exception
     */
    private int doGetPresentationData(final int subServiceMsgLen,
            final int maxDataLength, final ByteArrayOutputStream rleStream,
            final ByteArrayOutputStream keyPressStream, IntegerBox frameTypeBox) 
            throws NodeNotResponsiveException, Exception { 

        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "doGetPresentationData()");
        }

        verifyNodeHandleSet();
        
        //Only connect here if we're dealing with the firstData message.  If it's remainingData, then
        //we'll already be connected.

        if(SINGLE_BYTE_SUBSERVICE_MSG_SIZE == subServiceMsgLen) {
            int connReturnCode = connectToDevice();
            if(connReturnCode <= 0) {
                if(LOG.isLoggable(Level.INFO)) {
                    LOG.log(Level.INFO, getLogHeader() + " doGetPresentationData: connectToDevice() failed: " + connReturnCode);
                }
                return connReturnCode;
            }
        }
        
        byte[] subServiceRequest = createSubserviceRequestForData(maxDataLength);
        int bytesWritten = writeToDevice(getConnectionHandle(), subServiceRequest, subServiceMsgLen);
        if(bytesWritten <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "doGetPresentationData: Error writing RDY_FOR_DATA request to device, error code: " + bytesWritten);
            }
            // writeToDevice() has already disconnected on failure, so this second call only logs.
            disconnectFromDevice();
            return bytesWritten;
        }

        int bytesRead = 1;
        try {
            bytesRead = readDataFromDevice(rleStream, keyPressStream, frameTypeBox);
        } catch(Exception e) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "doGetPresentationData: failed with Exception:" + e);
            }
            bytesRead = -1;
        }

        return bytesRead;
    }


    /**
     * A boolean flag indicating whether the device still has a current connection.
     *
     * @return A boolean flag indicating whether the device still has a current connection.
     */
    public boolean isDeviceConnected() {
        // Reports only whether this proxy holds a handle, not whether the link is still alive.
        return null != getConnectionHandle();
    }
    

    /**
     * Disconnects from the connected node.
     */
    public void disconnectFromDevice() {
        if(!isDeviceConnected()) {
            if(LOG.isLoggable(Level.INFO)) {
                LOG.log(Level.INFO, getLogHeader() + "disconnectFromDevice(): Device Disconnected, connection handle is null");
            }
            return;
        }
        
        int disconnect = NavNet.disconnect(connHandle);   
        if(disconnect <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + " disconnectFromDevice(): Disconnect failed, error code: " + disconnect);
            }
        }
        // Runs even when NavNet.disconnect() reports failure, so the handle is always dropped and
        // the counter always goes down.
        --connections;
        connHandle = null;
    }


    private int getRleDataSizeFromReceivedMessage(final byte[] inputBuffer) {
        byte[] dataSize = {inputBuffer[4], inputBuffer[5], inputBuffer[6], inputBuffer[7]};
        return byteArrayToInt(dataSize);
    }


    private int getKeyPressedDataSizeFromReceivedMessage(final byte[] inputBuffer) {
        byte[] dataSize = {inputBuffer[8], inputBuffer[9], inputBuffer[10], inputBuffer[11]};
        return byteArrayToInt(dataSize);
    }


    /**
     * readDataFromDevice(...) 
     * Reads a frame from the device and splits its data into the rle and key press streams.
     * @return 1 on success; <= 0 on error.
     * @throws IOException 
     */
    protected int readDataFromDevice(final ByteArrayOutputStream rleStream, 
            final ByteArrayOutputStream keyPressStream, IntegerBox frameTypeBox) 
            throws IOException {
        // The box starts as the buffer capacity and the read overwrites it with the byte count
        // actually received.
        IntegerBox maxBytesToRead = new IntegerBox(inputBuffer.length);
        int totalBytesRead = readDataToArray(getConnectionHandle(), inputBuffer, maxBytesToRead);   
        if (totalBytesRead <= 0) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "readDataFromDevice: Could not read max packet size from device, error code: " + totalBytesRead);
            }
            disconnectFromDevice();
            return totalBytesRead;
        }
        
        // Fewer than 12 bytes would leave the size fields unread.
        if (maxBytesToRead.getValue() < FIRST_DATA__MSG_HEADER_SIZE) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "readDataFromDevice: Received message shorter than header: " + maxBytesToRead.getValue());
            }
            disconnectFromDevice();
            return -1;
        }
        
        setFrameTypeFromReceivedMessage(inputBuffer, frameTypeBox);

        int rleDataSize = getRleDataSizeFromReceivedMessage(inputBuffer);
        int keyPressDataSize = getKeyPressedDataSizeFromReceivedMessage(inputBuffer);
        
        // Rejects negative sizes and any pair whose sum would overflow int, since the sum is used
        // as the expected byte count.
        if (rleDataSize < 0 || keyPressDataSize < 0 || rleDataSize > Integer.MAX_VALUE - keyPressDataSize) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "readDataFromDevice: Invalid rle / key pressed data size from device: " 
                        + rleDataSize + ", " + keyPressDataSize);
            }
            disconnectFromDevice();
            return -1;
        }
        
        int bytesReceivedCorrectly = setDataFromReceivedMessage(inputBuffer, rleDataSize, keyPressDataSize,
                                                        rleStream, keyPressStream);
        if(bytesReceivedCorrectly <= 0) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "readDataFromDevice: Could not read rle / key pressed data from device, error code: " + bytesReceivedCorrectly);
            }
            disconnectFromDevice();
            return bytesReceivedCorrectly;
        }
        
        return 1;
    }


    /** 
     * Collects the rle and key press data of a frame into their streams.
     * @return 1 if the expected number of bytes arrived; -1 otherwise.
     */
    private int setDataFromReceivedMessage(byte[] inputBuffer, int rleDataSize,
            int keyPressDataSize, final ByteArrayOutputStream rleStream,
            ByteArrayOutputStream keyPressStream) {

        int bytesReceivedCorrectly = 1;
        int maxBytesPerRead = getMaxDataLengthForConnection();
        int bytesExpectingToReceive = rleDataSize + keyPressDataSize;

        ByteArrayOutputStream workingBuffer = new ByteArrayOutputStream();
        int bytesToWriteFromCurrentMessage = 
                getBytesToWriteFromCurrentMessage(bytesExpectingToReceive, maxBytesPerRead, FIRST_DATA__MSG_HEADER_SIZE);
        // Guards against a header claiming more payload than the buffer holds, which would make
        // the copy fail.
        if (bytesToWriteFromCurrentMessage < 0
                || bytesToWriteFromCurrentMessage > inputBuffer.length - FIRST_DATA__MSG_HEADER_SIZE) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "Invalid rle/kp data size in received message");
            }
            return -1;
        }

        workingBuffer.write(inputBuffer, FIRST_DATA__MSG_HEADER_SIZE, bytesToWriteFromCurrentMessage);

        int totalBytesMinusFirstMessage = 
                bytesExpectingToReceive - bytesToWriteFromCurrentMessage;

        if (totalBytesMinusFirstMessage > 0) {
            if (obtainRemainingDataBytes(totalBytesMinusFirstMessage, maxBytesPerRead, workingBuffer) < 0) {
                return -1;
            }
        } 
        
        // The final stream sizes are compared with the declared sizes, so both streams must be
        // empty on entry or the call fails.
        if (workingBuffer.size() < bytesExpectingToReceive) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "Did not receive expected rle/kp data bytes");
            }
            return -1;
        }
        
        if (rleDataSize > 0) {
            rleStream.write(workingBuffer.toByteArray(), 0, rleDataSize);
        }
        if (keyPressDataSize > 0) {
            keyPressStream.write(workingBuffer.toByteArray(), rleDataSize, keyPressDataSize);
        }

        if (rleStream.size() != rleDataSize || keyPressStream.size() != keyPressDataSize) {
            if(LOG.isLoggable(Level.SEVERE)) {
                LOG.log(Level.SEVERE, getLogHeader() + "Did not receive expected rle/kp data bytes");
            }
            bytesReceivedCorrectly = -1;
        }
        
        return bytesReceivedCorrectly;
    }
    
    /**
     * Returns the smaller of data_size and (max read - header); a negative result is possible when
     * the max read is below the header size.
     */
    private int getBytesToWriteFromCurrentMessage(final int data_size, final int maxBytesPerConnectionRead,
            final int headerSize) {
        return data_size <=  maxBytesPerConnectionRead - headerSize ? 
                    data_size : maxBytesPerConnectionRead - headerSize;
    }
    

    private int obtainRemainingDataBytes(int totalBytesMinusFirstMessage, int maxBytesPerConnectionRead,
            final ByteArrayOutputStream rleStream) {

        int totalBytesRead = 0;
        int bytesReadNotMoreThanExpected=0;
        int bytesStillExpecting = totalBytesMinusFirstMessage;
        IntegerBox numberOfBytesRead = new IntegerBox();
        byte[] readBuffer = new byte[maxBytesPerConnectionRead];

        while(totalBytesRead < totalBytesMinusFirstMessage) {
            numberOfBytesRead.setValue(maxBytesPerConnectionRead);
            int errorCodeOrBytesRead = 
                    readDataToArray(getConnectionHandle(), readBuffer, numberOfBytesRead);
            if(errorCodeOrBytesRead <= 0) {
                if(LOG.isLoggable(Level.WARNING)) {
                    LOG.log(Level.WARNING, getLogHeader() + "bad data read.  error= " +  errorCodeOrBytesRead);
                }
                return -1;
            }

            int bytesToReadNotMoreThanStillExpecting = bytesStillExpecting <= numberOfBytesRead.getValue() ? bytesStillExpecting : numberOfBytesRead.getValue();
            bytesReadNotMoreThanExpected = bytesToReadNotMoreThanStillExpecting;

            rleStream.write(readBuffer, 0, bytesToReadNotMoreThanStillExpecting);

            totalBytesRead += bytesToReadNotMoreThanStillExpecting;
            bytesStillExpecting -= bytesToReadNotMoreThanStillExpecting;

        }
        return bytesReadNotMoreThanExpected;
    }


    /**
     * setFrameTypeFromReceivedMessage(inputBuffer) 
     * @param inputBuffer is an array of byte messages; its first 4 bytes hold the frame marker
     * @param frameTypeBox receives the frame marker for key and delta frames
     */
    private void setFrameTypeFromReceivedMessage(byte[] inputBuffer, IntegerBox frameTypeBox) {
        // Reads the 4-byte marker as one big-endian int, so only markers with three leading zero
        // bytes match a case; anything else leaves frameTypeBox as it was.
        byte[] frameMarkerArray = {inputBuffer[0], inputBuffer[1], inputBuffer[2], inputBuffer[3]};
        int frameMarkerValue = byteArrayToInt(frameMarkerArray);
        switch(frameMarkerValue) {
        case KEY_PRESS:
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "Received KEY_PRESS when it was not supposed to be received.");
            }
            break;
        case KEY_FRAME:
            frameTypeBox.setValue(frameMarkerValue);
            break;
        case DELTA_FRAME:
            frameTypeBox.setValue(frameMarkerValue);
            break;
        case CONT_FRAME:
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "Received CONT_FRAME when it was not supposed to be received.");
            }
            break;
        case COMPKEY_FRAME:
            frameTypeBox.setValue(frameMarkerValue);
            break;
        case COMPDEL_FRAME:
            frameTypeBox.setValue(frameMarkerValue);
            break;
        default:
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + "Received unknown marker byte from device.");
            }
            break;
        }

    }

    int byteArrayToInt(byte[] b) 
    {
        return ByteBuffer.wrap(b).getInt();
    }


    // ============================================================================================
    /**
     * clenup() performs cleanup by sending the RQST_CLEANUP subservice request.
     * 
     * @return the result of the write; or the connect return code if connecting failed.
     * @throws NodeNotResponsiveException if NavNet call to Connect() returns an error.
     * @throws Exception if no NodeHandle has been set.
     * 
     * REQUIRES: nodeHandle has been set.
     */
    public int clenup() throws NodeNotResponsiveException, Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "clenup()");
        }

        // Unlike the other entry points there is no verifyNodeHandleSet() here; connectToDevice()
        // performs that check.
        int connReturnCode = connectToDevice();
        if(connReturnCode <= 0) {
            if(LOG.isLoggable(Level.FINE)) {
                LOG.log(Level.FINE, getLogHeader() + " clenup: Call to connectToDevice() failed: " + connReturnCode);
            }
            return connReturnCode;
        }
        
        byte[] subserviceRqst = createSubserviceRequestForCleanup();
        int bytesWritten = writeToDevice(getConnectionHandle(), subserviceRqst, SUBSERVICE_RQST_SIZE);
        if(bytesWritten <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + " clenup: Failed sending RQST_CLEANUP to device, error code: " + bytesWritten);
            }
        }
        
        disconnectFromDevice();
        
        return bytesWritten;
    }



    // ============================================================================================

    /**
     * checkConnection() merely connects and disconnects again.
     * @throws NodeNotResponsiveException 
     * @throws Exception 
     */
    public int checkConnection() throws NodeNotResponsiveException, Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "checkConnection()");
        }

        // Because connect failure throws, this returns only a positive code.
        int connReturnCode = connectToDevice();
        disconnectFromDevice();
        return connReturnCode;
    }

    // ----------------------------------------------------------------
    // ---------------------- Connection Functions --------------------
    // ----------------------------------------------------------------


    /**
     * Attempt to connect to the node.  Steps taken are:
     * 1.  Verify the NodeHandle has been set by a previous call to 
     *     setDeviceID().
     * 2.  Attempt to establish a connection via a call to NavNet.connect().
     * 3.  If connected, set the buffer size for future NavNet calls.
     * @return int - The return code of NavNet.connect().
     * @throws NodeNotResponsiveException
     * @throws Exception
     */
    protected int connectToDevice() throws NodeNotResponsiveException, Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "connectToDevice()");
        }

        // If we already have a stale ConnectionHandle, disconnect it first.
        if(connHandle != null) {
            disconnectFromDevice();
        }

        verifyNodeHandleSet();

        connHandle = new ConnectionHandle();
        // 16466 is the service type code of the presentation service.
        int rtn = NavNet.connect(getNodeHandle(), 
                                16466,  
                                connHandle);
        if(rtn <= 0) {
            if(LOG.isLoggable(Level.WARNING)) {
                LOG.log(Level.WARNING, getLogHeader() + " connectToDevice: Connect to device failed, error code: " + rtn);
            }
            // A failed connect leaves no handle, with max data length 0, before throwing.
            connHandle = null;
            inputBufferMaxSize = 0;
            throw new NodeNotResponsiveException();
        }

        // Every read and the request size depend on this length, so the buffer is reallocated for
        // each connection.
        inputBufferMaxSize = NavNet.getConnMaxDataLength(connHandle);
        inputBuffer = new byte[inputBufferMaxSize];
        
        connections += 1;
        return rtn;
    }
    

    /**
     * isColorNode()
     * @throws Exception if no device ID has been set.
     */
    public boolean isColorNode() throws Exception {
        if(LOG.isLoggable(Level.FINEST)) {
            LOG.log(Level.FINEST, getLogHeader() + "isColorNode()");
        }

        boolean color = false;
        verifyDeviceIdSet();
        for(byte t : COLOR_TYPES) {
            // Compares against the byte values in COLOR_TYPES after numeric promotion.
            if(getDeviceID().getNodeTypeCode() == t) {
                color = true;
                break;
            }
        }

        return color;
    }
}
